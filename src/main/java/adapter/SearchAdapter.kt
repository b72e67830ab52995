/*
 * Extends StreamAdapter with one more view type for names: Author and AutoCompleteTag items get a
 * plain text row, and all other items fall through to StreamAdapter's types, holders and binding.
 * Load-more requests go to the search view model through the constructor. While the adapter is
 * attached, a coroutine in the view tree's lifecycleScope sends the view model's navigation stream
 * to the list's nav controller, and detaching cancels it.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemListTextBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.AutoCompleteTag
import pl.taldedor.droid.ui.hashtag.tagDirections
import profile.openProfile
import search.SearchViewModel
import stream.StreamAdapter
import util.ViewUtils

/**
 * The search's results: links and entries as in a stream, profiles ("@name") and tags ("#name")
 * opening their screens. While the list is shown it follows where [viewModel] leads (a new bucket).
 */
class SearchAdapter(private val viewModel: SearchViewModel) : StreamAdapter(viewModel::onLoadMore) {

    /**
     * NAME must differ from every type StreamAdapter returns; otherwise those rows would be built
     * as text rows.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Author, is AutoCompleteTag -> NAME
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == NAME) Holder(ItemListTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        else super.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only text rows are bound here; any other binding goes back to StreamAdapter's own
        // onBindViewHolder.
        val binding = (holder as Holder).binding as? ItemListTextBinding ?: return super.onBindViewHolder(holder, position)
        when (val item = getItem(position)) {
            is Author -> {
                binding.text.text = "@${item.username}"
                binding.root.setOnClickListener { openProfile(item.username, it.findNavController()) }
            }
            is AutoCompleteTag -> {
                binding.text.text = item.getHashtag()
                binding.root.setOnClickListener { ViewUtils.navigateTo(it.findNavController(), tagDirections(item.name)) }
            }
        }
    }

    private var navigationJob: Job? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // With no lifecycle owner in the view tree, the chain yields null and no job starts, so
        // the list follows no navigation.
        navigationJob = recyclerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            viewModel.navigation.collect { ViewUtils.navigateTo(recyclerView.findNavController(), it) }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Once cancelled, a detached list stops navigating; a later attach starts a new collector.
        navigationJob?.cancel()
        navigationJob = null
    }

    private companion object {
        const val NAME = 3
    }
}
