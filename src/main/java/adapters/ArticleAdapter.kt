/*
 * Reads the view model's article on every call instead of keeping a copy, so a new article shows
 * once the RecyclerView redraws. Position 0 is the header and position n is block n-1; without
 * blocks, a single HTML row follows the header. Rows are built in code as a full-width padded
 * TextView or, for image blocks, an ImageView, and the view type chosen from the block is what
 * makes the casts in onBindViewHolder hold.
 */
package adapters

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import pl.taldedor.droid.ui.article.ArticleViewModel
import work.upstarts.editorjskit.models.EJBlock

/**
 * The article of [viewModel] in rows: its title with the author and the date, then each EditorJS
 * block as its type lays it out (a header, a paragraph, a list, an image with its caption), or the
 * article's HTML when it has no blocks.
 */
class ArticleAdapter(private val viewModel: ArticleViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val blocks: List<EJBlock>
        get() = viewModel.article?.contentEjBlock.orEmpty()

    /**
     * For example, an article with 4 blocks gives 5 rows. An empty or missing block list gives 2
     * rows if the article has HTML, else 1. No article gives 0.
     */
    override fun getItemCount(): Int =
        viewModel.article?.let { 1 + (it.contentEjBlock?.takeIf { b -> b.isNotEmpty() }?.size ?: if (it.contentHtml != null) 1 else 0) } ?: 0

    /**
     * Position 0 looks up index -1, and the HTML row finds no block, so both get TEXT.
     */
    override fun getItemViewType(position: Int): Int = if (blocks.getOrNull(position - 1)?.type == "image") IMAGE else TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(if (viewType == IMAGE) ImageView(parent.context).apply { adjustViewBounds = true } else TextView(parent.context)).apply {
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.setPadding(PADDING, PADDING, PADDING, PADDING)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Draws nothing if the article is gone after the count was taken.
        val article = viewModel.article ?: return
        val block = blocks.getOrNull(position - 1)
        val view = holder.itemView
        when {
            position == 0 -> (view as TextView).run {
                setTextAppearance(android.R.style.TextAppearance_Large)
                text = "${article.title}\n${article.author.username} · ${article.formatCreatedAt(context)}"
            }
            // No block at this position means the HTML row of an article without blocks; missing
            // HTML shows as empty text.
            block == null -> (view as TextView).run {
                setTextAppearance(android.R.style.TextAppearance_Small)
                text = Html.fromHtml(article.contentHtml.orEmpty(), Html.FROM_HTML_MODE_COMPACT)
            }
            block.type == "image" -> (view as ImageView).run {
                contentDescription = block.text
                Glide.with(this).load(block.url).into(this)
            }
            else -> (view as TextView).run {
                // The style is set on every bind because headers and other text blocks share the
                // TEXT type and reuse each other's rows.
                setTextAppearance(if (block.type == "header") android.R.style.TextAppearance_Medium else android.R.style.TextAppearance_Small)
                text = when (block.type) {
                    "list" -> block.items.mapIndexed { i, item -> if (block.isOrdered) "${i + 1}. $item" else "• $item" }.joinToString("\n")
                    else -> Html.fromHtml(block.text, Html.FROM_HTML_MODE_COMPACT)
                }
            }
        }
    }

    private companion object {
        const val TEXT = 0
        const val IMAGE = 1
        const val PADDING = 24
    }
}
