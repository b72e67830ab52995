/*
 * Shows one entry and its comments from a ListAdapter compared with ComparableDiff, choosing the
 * row type by whether the item is an Entry. Every row's clicks go to the screen's
 * EntryDetailsViewModel, which Koin resolves from the fragment using the entry id in the
 * fragment's arguments. The init block starts two coroutines in the fragment's lifecycleScope that
 * carry the view model's navigation and voters streams to the nav controller and to the voters
 * sheet.
 */
package adapter

import adapters.bindEntry
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import comparable.ComparableDiff
import databinding.ItemListCommentBinding
import databinding.ItemListEntryBinding
import entry.EntryDetailsFragmentArgs
import entry.EntryDetailsViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import photo.openPhoto
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Entry
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import util.ViewUtils
import utils.showCommentActions
import utils.showLinkActions
import utils.showVoters

/**
 * The rows of [fragment]'s entry screen: the entry with its votes and its action sheet, then its
 * comments with their votes, replies and action sheet. It opens what the screen's view model asks
 * for: the entry form, a report page, the list of who voted.
 */
class ItemAdapter(private val fragment: Fragment) : ListAdapter<Any, RecyclerView.ViewHolder>(ComparableDiff) {

    /**
     * Lazy, so the view model is resolved on first use; requireArguments throws if the fragment
     * has no arguments by then.
     */
    private val viewModel: EntryDetailsViewModel by lazy {
        fragment.getViewModel { parametersOf(EntryDetailsFragmentArgs.fromBundle(fragment.requireArguments()).entryId) }
    }

    /**
     * One holder class serves both row kinds; onBindViewHolder casts its binding by the item's
     * class.
     */
    class Holder(val binding: androidx.viewbinding.ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Both collectors are tied to the fragment's lifecycleScope, so they end when the fragment is
     * destroyed, not when the list is detached.
     */
    init {
        fragment.lifecycleScope.launch {
            viewModel.navigation.collect { ViewUtils.navigateTo(fragment.findNavController(), it) }
        }
        fragment.lifecycleScope.launch {
            viewModel.voters.collect { fragment.showVoters(it) }
        }
    }

    /**
     * An item that is neither an Entry nor a Comment still gets a comment row, which
     * onBindViewHolder leaves unbound.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is Entry) ENTRY else COMMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            if (viewType == ENTRY) ItemListEntryBinding.inflate(inflater, parent, false)
            else ItemListCommentBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as Holder).binding
        when (val item = getItem(position)) {
            is Entry -> (binding as ItemListEntryBinding).run {
                bindEntry(item, viewModel::voteEntry, viewModel::voteSurvey)
                actions.setOnClickListener {
                    // Each tap builds a fresh list of actions for this entry before showing the
                    // sheet.
                    fragment.showLinkActions(viewModel.actions(item).toMutableList())
                    // Registering again on each tap replaces the fragment's earlier listener for
                    // this key, so the chosen action goes with the entry tapped last.
                    fragment.setFragmentResultListener(ActionsDialog.RESULT) { _, result -> viewModel.onActionSelected(item, result) }
                }
            }
            is Comment -> (binding as ItemListCommentBinding).run {
                author.text = item.author.username
                commentView.bindComment(false, item)
                commentView.onPhotoClick = { openPhoto(it.url, fragment.findNavController()) }
                votes.text = item.votes.up.toString()
                // Only a voted value of exactly 1 selects the up arrow.
                voteUp.isSelected = item.voted == 1
                voteUp.setOnClickListener { viewModel.voteComment(item) }
                reply.setOnClickListener { viewModel.reply(item) }
                actions.setOnClickListener { fragment.showCommentActions(item) { viewModel.onCommentActionSelected(item, it) } }
                // The down vote, replies and edit controls of the comment layout are hidden on
                // this screen; hiding them on every bind keeps a reused row the same.
                listOf(voteDown, replies, edit).forEach { it.isVisible = false }
            }
        }
    }

    private companion object {
        const val ENTRY = 0
        const val COMMENT = 1
    }
}
