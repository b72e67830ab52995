/*
 * Shows one entry and its comments from an EntryDetailsViewModel keyed by args.entryId, with an
 * embedded EditorFragment in a bottom sheet for writing comments. onViewCreated wires the list,
 * endless scrolling, pull-to-refresh and the editor, then launches one collector per view-model
 * flow. Some collectors forward values to the adapter or editor, and others only report the event
 * back to the view model. The editArgsConsumed flag survives instance-state saves so that edit
 * arguments open the editor only once. Errors go through handleError, which picks an inline error
 * view or a generic error display.
 */
package pl.taldedor.droid.ui.microblog.entry

import adapter.ItemAdapter
import analytics.AnalyticsHolder
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import extensions.stringBundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import content.ContentType
import databinding.FragmentEntryDetailsBinding
import editor.EditorMode
import entry.EntryDetailsFragmentArgs
import entry.EntryDetailsViewModel
import util.setupToolbar
import extensions.showErrorView
import j2.PollState
import kotlinx.coroutines.launch
import androidx.appcompat.view.menu.MenuBuilder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import permissions.withStoragePermission
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.ActionsEntry
import pl.taldedor.droid.exception.NotFoundException
import pl.taldedor.droid.exception.ServerException
import pl.taldedor.droid.exception.UnknownServerException
import pl.taldedor.droid.ui.editor.EditorFragment
import restrictions.RestrictionsChangeListener
import scroll.ScrollListener as EndlessScrollListener
import sheet.EditorSheetCallback
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class EntryDetailsFragment : BaseFragment<FragmentEntryDetailsBinding>(FragmentEntryDetailsBinding::inflate) {

    /**
     * Both delegates are lazy, so the parameter lambda reads args on first access even though args
     * is declared after it.
     */
    private val viewModel by viewModel<EntryDetailsViewModel> { parametersOf(args.entryId) }
    private val args: EntryDetailsFragmentArgs by navArgs()
    private val preferences by inject<SharedPreferences>()

    private lateinit var editorFragment: EditorFragment
    private var scrollListener: EndlessScrollListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Set once the edit arguments have been applied. It is saved in onSaveInstanceState and
     * restored in onCreate, so a recreated fragment does not start the same edit again.
     */
    private var editArgsConsumed = false

    private val itemAdapter by lazy { ItemAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // On first creation the bundle is null and the flag stays false.
        savedInstanceState?.let { bundle ->
            editArgsConsumed = bundle.getBoolean(IS_EDIT_ARGS_CONSUMED, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_entry_details, menu)
        // Visibility is only adjusted for a MenuBuilder, and other menus keep the item's inflated
        // visibility. Null content, or an entry whose canVote returns false, hides the vote graph
        // item.
        if (menu is MenuBuilder) {
            val menuItem = menu.findItem(R.id.voteGraph)
            menuItem.isVisible =
                (viewModel.mainContent.value.content as ActionsEntry?)
                    ?.canVote() ?: false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.voteGraph -> {
                // Only the graph opening is inside the permission block. The BBCode span refresh
                // below runs outside it.
                withStoragePermission {
                    viewModel.openVoteGraph()
                }
                editorFragment.binding.commentEditor.applyBBCodeSpans()
                return true
            }
        }

        // Unhandled items return false so other handlers may process them.
        return false
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up on every resume. An entryId of 42 logs the screen name "Entry
        // Details: 42", and logging happens only when analytics is enabled and a wrapper exists.
        setupToolbar(this, binding.toolbar)
        "Entry Details: ${args.entryId}".also { screenName ->
            if (AnalyticsHolder.enabled) {
                val tracker = AnalyticsHolder.wrapper
                if (tracker != null) {
                    val bundle = stringBundleOf("screen_class", "EntryDetailsFragment", "screen_name", screenName)
                    (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_EDIT_ARGS_CONSUMED, editArgsConsumed)
    }

    override fun onStop() {
        super.onStop()
        // Moves focus to the fragment's root view when the screen stops.
        view?.requestFocus()
    }

    override fun onViewCreated(view: View) {
        with(binding) {
            itemsList.adapter = itemAdapter
            // Assumes the list's layout manager is a LinearLayoutManager. The endless listener
            // uses it to decide when to call loadMore.
            val layoutManager = itemsList.layoutManager as LinearLayoutManager
            val listener = EndlessScrollListener(layoutManager) { viewModel.loadMore() }
            scrollListener = listener
            itemsList.addOnScrollListener(listener)
            refreshLayout.setOnRefreshListener { viewModel.refresh() }
        }

        // The editor is a child fragment placed in editorContainer, and sending a comment from it
        // calls viewModel.addComment.
        editorFragment = childFragmentManager.findFragmentById(R.id.editorContainer) as EditorFragment
        editorFragment.setOnSendListener(PollState { viewModel.addComment() }, false)

        val editArgs = args.editArgs
        // With editArgs present the first time, editing starts. After recreation the flag is true,
        // so the else branch sets up a new comment instead.
        if (editArgs != null && !editArgsConsumed) {
            editArgsConsumed = true
            editorFragment.startEditing(editArgs.entryModel)
        } else {
            val quote = args.quote
            // A new comment starts empty, or with the quote text, and isQuote is true only when a
            // quote argument was passed.
            editorFragment.setupEditor(
                EditorMode.NEW,
                ContentType.COMMENT,
                args.entryId,
                text = quote ?: "",
                isQuote = args.quote != null,
            )
        }

        // The bottom sheet behaviour is taken from the editor's root view. Its sheet callback and
        // restrictions listener are only attached when that view exists.
        editorFragment.view?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.addBottomSheetCallback(EditorSheetCallback(this, behavior, 1))
            editorFragment.setOnRestrictionsChanged(RestrictionsChangeListener(this, 18, behavior))
            bottomSheetBehavior = behavior
        }

        // Each flow gets its own coroutine because collect suspends. All of them are tied to the
        // view lifecycle, so they stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items.collect { itemAdapter.submitList(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { handleError(this@EntryDetailsFragment, it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onQuoteCreated.collect { editorFragment.appendQuote(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentToEdit.collect { editorFragment.startEditing(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // These collectors only acknowledge each emission back to the view model.
            viewModel.favoriteAnimationState.collect { viewModel.onFavoriteAnimationCompleted() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.options.collect { viewModel.entryActionDismissed() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.mediaPreview.collect { viewModel.hideMediaPreview() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showQuotedEntry.collect { viewModel.openQuotedEntry(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemLiked.collect { viewModel.stopVoteAnimation() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event -> viewModel.onEventHandled(event) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The send status drives the editor's loading state, and a successful addition clears
            // the editor.
            viewModel.sendStatus.collect { status -> editorFragment.setLoadingState(status) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentAdded.collect { editorFragment.clearData() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.restrictions.collect { viewModel.restrictionsChanged(it) }
        }
    }

    companion object {
        /**
         * Bundle key under which editArgsConsumed is saved and restored.
         */
        private const val IS_EDIT_ARGS_CONSUMED = "IS_EDIT_ARGS_CONSUMED"

        @JvmStatic
        fun handleError(
            fragment: EntryDetailsFragment,
            error: Exception,
        ) {
            // A CancellationException is ignored. Network, server and not-found errors show the
            // inline error view with a retry that calls refresh, and switch the flipper to its
            // second child. Any other error goes to showError.
            when (error) {
                is CancellationException -> Unit
                is UnknownHostException,
                is SocketTimeoutException,
                is ServerException,
                is UnknownServerException,
                is NotFoundException,
                -> {
                    fragment.binding.apply {
                        showErrorView(errorView, fragment.requireContext(), error) { fragment.viewModel.refresh() }
                        layoutFlipper.displayedChild = 1
                    }
                }

                else -> fragment.showError(error, null)
            }
        }
    }
}
