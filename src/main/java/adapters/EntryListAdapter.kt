/*
 * Keeps entries and error markers in a ListAdapter compared with ComparableDiff and gives each one
 * of two view types. Entry rows are filled by bindEntry, which ItemAdapter uses too, and this
 * adapter then hides their actions button. The click, vote, survey and retry callbacks come from
 * the constructor and are wired into each row. bindEntry reads the signed-in username from
 * AppPrefs to mark the user's own entries.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import comparable.ComparableDiff
import databinding.ItemListEntryBinding
import databinding.ItemListReloadBinding
import photo.openPhoto
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.data.persistence.AppPrefs

/**
 * The microblog's rows: an entry (author, text, media, survey, votes, comment count) opens with
 * [onEntryClick]; the error row says that loading failed, and a tap on it loads again.
 */
class EntryListAdapter(
    private val onEntryClick: (Entry) -> Unit,
    private val onVote: (Entry) -> Unit,
    private val onSurveyVote: (Entry, Int) -> Unit,
    private val onRetry: () -> Unit,
) : ListAdapter<Any, RecyclerView.ViewHolder>(ComparableDiff) {

    class Holder(val binding: ItemListEntryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int = if (getItem(position) is Entry) ENTRY else ERROR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The retry listener is set once, when the reload row is created, since that row carries
        // no item to bind.
        return if (viewType == ENTRY) Holder(ItemListEntryBinding.inflate(inflater, parent, false))
        else object : RecyclerView.ViewHolder(ItemListReloadBinding.inflate(inflater, parent, false).root.apply {
            setOnClickListener { onRetry() }
        }) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reload rows have nothing to bind.
        if (holder !is Holder) return
        val entry = getItem(position) as Entry
        holder.binding.bindEntry(entry, onVote, onSurveyVote)
        // Set on every bind, so a row that was reused from ItemAdapter-style binding still shows
        // no actions button here.
        holder.binding.actions.isVisible = false
        holder.binding.root.setOnClickListener { onEntryClick(entry) }
    }

    private companion object {
        const val ENTRY = 0
        const val ERROR = 1
    }
}

/** Shows [entry] in its row: [onVote] votes it, [onSurveyVote] votes for an answer of its survey; its photo opens in the preview. */
fun ItemListEntryBinding.bindEntry(entry: Entry, onVote: (Entry) -> Unit, onSurveyVote: (Entry, Int) -> Unit) {
    author.text = entry.author.username
    // An entry is marked as the user's own when its author's name equals the username stored in
    // AppPrefs.
    entryView.own = entry.author.username == AppPrefs.username
    entryView.censorship = entry.isHidden()
    entryView.bindTextContent(entry.content, entry.ageCategory, false, entry.censorshipRemoved)
    entryView.bindAdultContent(entry.censorshipRemoved, entry.ageCategory, false, entry.tags)
    entryView.bindMediaContent(entry.media, false)
    // The entry is passed along with the answer id, so the caller knows whose survey was voted.
    entryView.onSurveyVote = { answerId -> onSurveyVote(entry, answerId) }
    entryView.onPhotoClick = { url -> openPhoto(url, root.findNavController()) }
    votes.text = entry.votes.up.toString()
    voteUp.isSelected = entry.voted == 1
    voteUp.setOnClickListener { onVote(entry) }
    // An entry with no comments data shows a count of 0.
    comments.text = root.context.getString(R.string.entry_comments_count, entry.comments?.count ?: 0)
}
