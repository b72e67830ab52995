/*
 * Shows one link as a collapsing header with its media and alerts, a tab row that swaps comments,
 * related links or voter lists into a child container, and a comment editor in a bottom sheet.
 * Nearly all behaviour is driven by flows of LinkDetailsViewModel, collected in onViewCreated for
 * the life of the view: each emission rebinds the header, replaces the child fragment, or moves
 * and configures the editor. The selected tab and whether the navigation edit arguments were
 * already used are kept in saved state, so a recreated screen neither loses its tab nor reopens
 * the same edit. Child fragments restored by tag after recreation are reused and only get this
 * host reattached.
 */
package pl.taldedor.droid.ui.link

import analytics.AnalyticsHolder

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.navigation.fragment.findNavController

import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs

import base.BaseFragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics

import databinding.AlertViewBinding
import databinding.FragmentLinkDetailsBinding

import editor.EditorType

import editorstate.EditorMode

import extensions.runWhenReady

import j2.PollState

import java.io.Serializable

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import linkdetails.LinkDetailsFragmentArgs
import linkdetails.LinkDetailsHost
import linkdetails.LinkDetailsTab
import linkdetails.LinkDetailsViewModel

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.ErrorAlert
import pl.taldedor.droid.data.network.model.Link
import pl.taldedor.droid.data.network.model.toAttachmentItems
import pl.taldedor.droid.data.network.model.toQuote
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem
import pl.taldedor.droid.ui.editor.EditorFragment
import pl.taldedor.droid.ui.link.comments.LinkCommentsFragment
import pl.taldedor.droid.ui.link.comments.thread.LinkCommentsThreadFragment
import pl.taldedor.droid.ui.link.related.LinkRelatedFragment
import pl.taldedor.droid.ui.link.upvotes.LinkUpvotesFragment
import pl.taldedor.droid.ui.link.upvotes.UpvotesType

import account.SessionManager

import utils.setOnSafeClickListener
import utils.showCommentActions
import utils.showLinkActions
import utils.showLoginScreen
import utils.showVoters
import util.onTabSelected
import util.ViewUtils
import util.setupToolbar
import x5.toAttachmentList

/**
 * Acts as the LinkDetailsHost of its comment fragments, which are handed this instance as callback
 * or parentHost.
 */
class LinkDetailsFragment :
    BaseFragment<FragmentLinkDetailsBinding>(FragmentLinkDetailsBinding::inflate),
    LinkDetailsHost {

    /**
     * The view model is built with the navigation arguments, so args are read when viewModel is
     * first touched.
     */
    val viewModel: LinkDetailsViewModel by viewModel { parametersOf(args) }
    val args: LinkDetailsFragmentArgs by navArgs()
    val userSession: SessionManager by inject()
    /**
     * mapOf keeps insertion order, and tabs are added in this order, so a key's index equals its
     * tab position; COMMENTS is therefore position 0.
     */
    val tabIcons = mapOf(
        LinkDetailsTab.COMMENTS to R.drawable.ic_tab_comments,
        LinkDetailsTab.LINKED to R.drawable.ic_link,
        LinkDetailsTab.UPVOTES to R.drawable.ic_thumbs_up_tab,
        LinkDetailsTab.DOWNVOTES to R.drawable.ic_thumbs_down_tab
    )
    lateinit var editorFragment: EditorFragment
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Held in a field so that the same instance added in onViewCreated can be removed in
     * onDestroyView.
     */
    val layoutChangeListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        viewModel.onAppBarOffsetChanged(verticalOffset)
    }
    /**
     * Set once the editArgs from navigation have opened the editor; saved and restored so
     * recreation falls back to a plain comment editor.
     */
    var isEditArgsConsumed: Boolean = false
    /**
     * Position of the selected tab, read by the options menu and saved with the instance state.
     */
    var lastTabOpened: Int = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)

        // With no saved bundle the current value (false) is kept.
        isEditArgsConsumed = bundle?.getBoolean("IS_EDIT_ARGS_CONSUMED", false) ?: isEditArgsConsumed
        // A fresh screen starts on the tab from the arguments; a restored one reads the saved key,
        // which gives 0 if it is absent.
        lastTabOpened = bundle?.getInt("LAST_TAB_OPENED") ?: args.tab
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_link_details, menu)
        menu.apply {
            // Add comment appears only on the comments tab, position 0 here.
            val isCommentsTabSelected = lastTabOpened == tabIcons.keys.indexOf(LinkDetailsTab.COMMENTS)
            // Logged-out users see the item on the comments tab and are sent to login when they
            // tap it; logged-in users also need the link to allow creating a comment, which counts
            // as false while the link is still null.
            findItem(R.id.add_comment).isVisible = if (userSession.isLoggedIn) {
                val isCommentsAllowed = viewModel.link.value?.actions?.create ?: false
                isCommentsAllowed && isCommentsTabSelected
            } else {
                isCommentsTabSelected
            }
        }
    }

    override fun onDestroyView() {
        // The media player and the offset listener are released before super.onDestroyView, while
        // binding is read here.
        binding.linkHeader.mediaView.stopPlayback()
        binding.linkHeader.mediaView.releasePlayer()
        binding.appBar.removeOnOffsetChangedListener(layoutChangeListener)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.toolbar_actions -> {
                // Nothing happens until the link has loaded.
                viewModel.link.value?.let { link ->
                    val actions = mutableListOf<ActionItem>().apply {
                        // Starts from the full action list and removes entries the link does not
                        // allow or that do not match its current state.
                        addAll(ActionItem.LINK_ACTIONS)

                        if (link.actions.createFavourite || link.actions.deleteFavourite) {
                            // Only the opposite of the current state stays: a favourite link keeps
                            // UNFAVORITE, any other keeps FAVORITE.
                            remove(if (link.favourite == true) ActionItem.FAVORITE else ActionItem.UNFAVORITE)
                        } else {
                            removeAll(listOf(ActionItem.FAVORITE, ActionItem.UNFAVORITE))
                        }

                        // Downvote is offered only when the user has not voted at all (voted == 0)
                        // and downvoting is allowed.
                        if (link.voted != 0 || !link.actions.voteDown) {
                            remove(ActionItem.DOWNVOTE)
                        }

                        if (!link.actions.update) {
                            remove(ActionItem.EDIT)
                        }

                        if (!link.actions.delete) {
                            remove(ActionItem.DELETE)
                        }

                        // Exactly one of observe and stop observing survives, chosen by
                        // observedDiscussion.
                        if (link.observedDiscussion) {
                            remove(ActionItem.OBSERVE_DISCUSSION)
                        }

                        if (!link.observedDiscussion) {
                            remove(ActionItem.REMOVE_OBSERVE_DISCUSSION)
                        }
                    }

                    showLinkActions(actions)
                    // The listener is registered on each open and captures this link, so the
                    // chosen action is applied to the link that was shown.
                    setFragmentResultListener("ACTIONS") { _, result ->
                        viewModel.onActionSelected(link, result)
                    }
                }
            }
            R.id.add_comment -> {
                if (!userSession.isLoggedIn) {
                    showLoginScreen()
                } else {
                    runWhenReady { viewModel.onAddCommentClick() }
                    // The editor input is focused right away, while the view model call runs
                    // through runWhenReady.
                    editorFragment.binding.commentEditor.focusInput()
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        val screenName = "Link Details: ${args.linkId}"

        // A screen_view is logged on each resume, and only when analytics is enabled and a wrapper
        // exists.
        if (AnalyticsHolder.enabled) {
            val holder = AnalyticsHolder.wrapper
            if (holder != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "LinkDetailsFragment")
                    putString("screen_name", screenName)
                }
                (holder.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // State can be saved after the view is gone; the last remembered tab is kept then.
        if (_binding != null) {
            lastTabOpened = binding.tabLayout.selectedTabPosition
        }

        bundle.run {
            putInt("LAST_TAB_OPENED", lastTabOpened)
            putBoolean("IS_EDIT_ARGS_CONSUMED", isEditArgsConsumed)
        }
    }

    override fun onStop() {
        super.onStop()
        // Moves focus to this fragment's view when the screen stops.
        view?.requestFocus()
    }

    override fun onViewCreated(view: View) {
        //Retrieve EditorFragment and setup callback for closing editor
        editorFragment = childFragmentManager.findFragmentById(R.id.editor_container) as EditorFragment

        editorFragment.run {
            // The poll state callback submits through the view model and then closes the editor.
            setCallback(PollState { submitAndCloseEditor(this@LinkDetailsFragment) }, false)

            this@LinkDetailsFragment.args.editArgs.let {
                // Edit arguments are used once only; after that, and whenever there are none, the
                // editor is set up for a new comment on this link.
                if (it != null && !isEditArgsConsumed) {
                    isEditArgsConsumed = true

                    openForEdit(it.entryModel)
                } else {
                    setup(EditorType.COMMENT, this@LinkDetailsFragment.args.linkId)
                }
            }

            // The editor's root view is the bottom sheet; its behaviour is stored for the
            // collectors below.
            this.view?.let { bottomSheet ->
                val behaviour = BottomSheetBehavior.from(bottomSheet)
                val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Tabs cannot be switched while the editor sheet is fully expanded.
                        this@LinkDetailsFragment.binding.tabLayout.isEnabled =
                            newState != BottomSheetBehavior.STATE_EXPANDED
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                }

                behaviour.addBottomSheetCallback(bottomSheetCallback)
                // When the editor reports restrictions the sheet is hidden, otherwise it returns
                // to collapsed.
                setOnRestrictionsChanged { isRestricted: Boolean ->
                    behaviour.state = if (isRestricted) {
                        BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                this@LinkDetailsFragment.bottomSheetBehavior = behaviour
            }
        }

        binding.run {
            isLoggedIn = this@LinkDetailsFragment.userSession.isLoggedIn
            onActionsClick = View.OnClickListener { toolbar.showContextMenu() }
            onClickBlockOwner = View.OnClickListener { this@LinkDetailsFragment.viewModel.blockOwner() }
            // Back goes through the hosting activity's onBackPressed, if there is one.
            onBackClick = View.OnClickListener { (this@LinkDetailsFragment.context as? Activity)?.onBackPressed() }
            linkHeader.viewModel = this@LinkDetailsFragment.viewModel
            linkHeader.tags.setOnTagClickedListener { startTagActivity(it) }
        }

        // Initial description size from preferences; later changes arrive through
        // viewModel.textSize.
        binding.linkHeader.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LocalSettingsPrefs.linkTextSize)

        binding.toolbar.apply {
            setupToolbar(this@LinkDetailsFragment, this)
        }

        binding.appBar.apply {
            addOnOffsetChangedListener(layoutChangeListener)
        }

        binding.tabLayout.apply {
            // Tabs are rebuilt from tabIcons, each labelled "0" until a count arrives, and tagged
            // with its LinkDetailsTab.
            removeAllTabs()

            tabIcons.forEach { entry ->
                newTab().apply {
                    setIcon(entry.value)
                    setText("0")
                    tag = entry.key
                }.also { tab ->
                    this@apply.addTab(tab)
                }
            }
            // Each selection records the position, tells the view model, and rebuilds the menu so
            // add_comment visibility follows the tab.
            onTabSelected(this) {
                lastTabOpened = selectedTabPosition
                viewModel.onTabSelected(lastTabOpened)
                activity?.invalidateOptionsMenu()
            }
        }

        // Another destination can set "Refresh" to true on this entry's saved state to make the
        // link reload.
        findNavController().currentBackStackEntry?.savedStateHandle?.let {
            it.getLiveData<Boolean>("Refresh").observe(viewLifecycleOwner) { refresh ->
                if (refresh == true) {
                    viewModel.refresh()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A restored comments tab has its view again only once this screen starts.
            viewLifecycleOwner.withStarted { }
            // Each link emission rebinds the header, refreshes the menu and, when the comments
            // fragment is present, its AMA controls.
            viewModel.link.collect { link ->
                binding.linkHeader.link = link
                activity?.invalidateOptionsMenu()
                if (link != null) {
                    bindAmaSection(link, childFragmentManager.findFragmentByTag("comments") as? LinkCommentsFragment)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The header's player shows the link's embedded media; a vote on the link leaves it playing.
            viewModel.link.map { it?.media?.embed }.distinctUntilChanged().collect { embed ->
                binding.linkHeader.mediaView.isVisible = embed != null
                // A null embed only hides the player and leaves its previous thumbnail and URL.
                embed?.let { binding.linkHeader.mediaView.setThumbnailUrl(it.thumbnail) }
                embed?.let { binding.linkHeader.mediaView.mediaUrl = it.url }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The header shows the link's alerts, then its AMA's: a lone one whole, several by their
            // titles, each opening on a tap. A vote on the link leaves them as they are.
            viewModel.link.distinctUntilChanged { old, new -> old?.alerts == new?.alerts && old?.ama?.alerts == new?.ama?.alerts }
                .collect { link ->
                    binding.linkHeader.alerts.removeAllViews()
                    // Link alerts come first, then the AMA's, with missing lists treated as empty.
                    link?.run { alerts.orEmpty() + ama?.alerts.orEmpty() }?.forEach {
                        // Alerts are inflated expandable only when getAlertCount() returns 1.
                        binding.linkHeader.alerts.addView(AlertView(it, link.getAlertCount() == 1).root)
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Opened with updateComment true, so the comment deeplink arguments are passed on.
            viewModel.openComments.collect { slug -> openComments(slug, true) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.openCommentsThread.collect { (slug, commentId) ->
                openCommentsThread(slug, commentId)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.openUpvotes.collect { type -> openUpvotes(type) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.openRelated.collect { openRelated() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentToReply.collect { comment ->
                editorFragment.setEntryContext(args.linkId, comment.id, comment.parentId ?: comment.id)
                // The editor sheet is expanded after its context is set.
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentToQuote.collect { comment ->
                editorFragment.setEntryContext(args.linkId, comment.id, comment.parentId ?: comment.id, comment.toQuote())
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentActions.collect { comment ->
                showCommentActions(comment) { viewModel.onCommentActionSelected(comment, it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentVoters.collect { showVoters(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadError.collect { failed -> binding.linkHeader.failed = failed }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigation.collect { directions -> ViewUtils.navigateTo(findNavController(), directions) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.commentToEdit.collect { comment -> editComment(comment) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A submitted comment goes through the same submit-and-close path as the poll
            // callback.
            viewModel.commentSubmitted.collect { submitAndCloseEditor(this@LinkDetailsFragment) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoggedIn.collect { isLoggedIn -> binding.isLoggedIn = isLoggedIn }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.expandEditor.collect {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemToEdit.collect { editArgs -> editorFragment.openForEdit(editArgs.entryModel) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Only records the position; the tab row itself is not changed here.
            viewModel.selectedTab.collect { position -> lastTabOpened = position }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.closeEditor.collect { editorFragment.close() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.textSize.collect { size ->
                binding.linkHeader.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resetEditor.collect {
                // Returns the editor to a new comment on this link.
                editorFragment.setup(EditorType.COMMENT, args.linkId)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collapseEditor.collect {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    //Functions for view rendering below
    fun AlertView(alert: ErrorAlert, isExpandable: Boolean): AlertViewBinding {
        // Inflates an alert row; when expandable its text is freed from its height and line limits
        // before the expand icon is wired.
        val binding = AlertViewBinding.inflate(LayoutInflater.from(context))

        if (isExpandable) {
            binding.alertText.run {
                //Remove max height
                layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }.also {
                    // Assigning the params back makes the view apply the new height.
                    layoutParams = it
                }

                setMaxLines(Int.MAX_VALUE)
            }
        }
        // Must run after the limits are lifted: with maxLines at Int.MAX_VALUE the expand icon
        // never becomes visible.
        setupExpandableText(binding)
        binding.title = alert.buildHtml(requireContext())
        binding.message = alert.text
        binding.buttonText = alert.buttonText
        binding.icon.setImageResource(alert.getIconRes())

        return binding
    }

    //Navigation for nested fragments
    fun openComments(slug: String, updateComment: Boolean) {
        // A comments fragment restored by tag is kept and only gets this host back as callback;
        // otherwise a new one is built and swapped in.
        val existFragment = childFragmentManager.findFragmentByTag("comments")
        if (existFragment is LinkCommentsFragment) {
            existFragment.apply {
                callback = this@LinkDetailsFragment
            }
        } else {
            val fragment = LinkCommentsFragment().apply { callback = this@LinkDetailsFragment }
            val linkId = args.linkId
            // Deeplink arguments are forwarded only when updateComment is true, otherwise null is
            // stored.
            val deeplinkArgs = updateComment.takeIf { it }?.let { args.commentDeeplinkArgs }
            val bundle = Bundle()
            bundle.putInt("linkId", linkId)
            bundle.putString("slug", slug)
            // The argument type is checked at run time; if it is neither Parcelable nor
            // Serializable the key is not put at all.
            if (Parcelable::class.java.isAssignableFrom(CommentDeeplinkArgs::class.java)) {
                bundle.putParcelable("commentDeeplinkArgs", deeplinkArgs)
            } else if (Serializable::class.java.isAssignableFrom(CommentDeeplinkArgs::class.java)) {
                bundle.putSerializable("commentDeeplinkArgs", deeplinkArgs as Serializable?)
            }
            fragment.arguments = bundle
            addFragmentToStack(fragment, "comments") {
                // Once the swap is committed the tab row's current position is recorded.
                lastTabOpened = binding.tabLayout.selectedTabPosition
            }
        }
    }

    fun openCommentsThread(slug: String, commentId: Int) {
        // A restored thread fragment only gets this host back as parentHost.
        val existFragment = childFragmentManager.findFragmentByTag("comments_thread")
        if (existFragment is LinkCommentsThreadFragment) {
            existFragment.apply {
                parentHost = this@LinkDetailsFragment
            }
        } else {
            val fragment = LinkCommentsThreadFragment()
            val linkId = args.linkId
            // Unlike openComments, the deeplink arguments are always forwarded.
            val deeplinkArgs = args.commentDeeplinkArgs
            val bundle = Bundle()
            bundle.putInt("linkId", linkId)
            bundle.putInt("commentId", commentId)
            bundle.putString("slug", slug)
            if (Parcelable::class.java.isAssignableFrom(CommentDeeplinkArgs::class.java)) {
                bundle.putParcelable("commentDeeplinkArgs", deeplinkArgs)
            } else if (Serializable::class.java.isAssignableFrom(CommentDeeplinkArgs::class.java)) {
                bundle.putSerializable("commentDeeplinkArgs", deeplinkArgs as Serializable?)
            }
            fragment.arguments = bundle

            addFragmentToStack(
                fragment,
                "comments_thread"
            ) { view?.requestFocus() }
        }
    }

    fun openUpvotes(type: UpvotesType) {
        // Each vote type has its own tag, "votes" followed by type.value; an existing one is left
        // untouched.
        val existFragment = childFragmentManager.findFragmentByTag("votes${type.value}")
        if (existFragment is LinkUpvotesFragment) return

        val fragment = LinkUpvotesFragment()
        val linkId = args.linkId
        val bundle = Bundle()
        bundle.putInt("linkId", linkId)
        if (Parcelable::class.java.isAssignableFrom(UpvotesType::class.java)) {
            bundle.putParcelable("type", type as Parcelable)
        } else {
            // A type that is neither Parcelable nor Serializable throws
            // UnsupportedOperationException instead of being stored.
            if (!Serializable::class.java.isAssignableFrom(UpvotesType::class.java)) {
                throw UnsupportedOperationException(
                    UpvotesType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            bundle.putSerializable("type", type)
        }
        fragment.arguments = bundle
        addFragmentToStack(fragment, "votes${type.value}") { }
    }

    fun openRelated() {
        // Related links are shown only if not already in place.
        if (childFragmentManager.findFragmentByTag("related") is LinkRelatedFragment) return
        val fragment = LinkRelatedFragment()
        fragment.arguments = bundleOf("linkId" to args.linkId)
        addFragmentToStack(fragment, "related") { }
    }

    /** The comments tab shows the link's comment count. */
    fun updateCommentsCount(linkId: Int, count: Int) {
        // Counts for any other link id are ignored; the comments tab is position 0.
        if (linkId == args.linkId) binding.tabLayout.getTabAt(tabIcons.keys.indexOf(LinkDetailsTab.COMMENTS))?.text = count.toString()
    }

    fun editComment(comment: Comment) {
        // Inside run, binding is the editor's own binding, as at the add_comment handler.
        editorFragment.run {
            val linkId = this@LinkDetailsFragment.args.linkId
            // Editor state is set to edit this comment of this link before show, so the editor
            // opens in edit mode with the comment's text.
            editorState.mode = EditorMode.EDIT
            editorState.linkId = linkId
            editorState.commentId = comment.id
            binding.commentEditor.setAdultEnabled(comment.adult)

            // The comment's media is converted to attachment items so they appear in the editor.
            viewModel.attachments.value = toAttachmentList(comment.media.toAttachmentItems())

            show(EditorType.COMMENT, comment.content)
        }
    }

    fun addFragmentToStack(
        fragment: BaseFragment<*>,
        tag: String,
        runAfterAddingToStack: Runnable
    ) {
        with(childFragmentManager) {
            beginTransaction().run {
                // Replaces whatever sits in content_container, so only one tab's content exists at
                // a time.
                replace(R.id.content_container, fragment, tag)
                // No back-stack entry is made, so Back does not step through earlier tabs.
                disallowAddToBackStack()
                // The runnable runs once the transaction has been committed, which commit
                // schedules asynchronously.
                runOnCommit(runAfterAddingToStack)
                commit()
            }
        }
    }

    fun bindAmaSection(
        link: Link,
        fragment: LinkCommentsFragment?
    ) {
        // Inside run the binding is the comments fragment's; nothing happens when that fragment is
        // absent.
        fragment?.run {
            val ama = link.ama
            // The user counts as author only when their profile username equals the link author's;
            // with no profile it is false.
            val isAuthor = link.author.username ==
                this@LinkDetailsFragment.userSession.profile?.username

            binding.switchAma.visibility = if (ama != null) View.VISIBLE else View.GONE
            // The author's own AMA panel shows only while the AMA has no end time.
            binding.layoutYourAma.visibility =
                if (ama != null && isAuthor && ama.endedAt == null) View.VISIBLE else View.GONE

            if (ama != null) {
                binding.switchAma.isChecked = viewModel.amaFilterEnabled
                // Verify shows only for an unverified AMA and End only for one not yet ended.
                binding.btnAmaVerify.visibility = if (ama.verified) View.GONE else View.VISIBLE
                binding.btnAmaVerify.setOnSafeClickListener { viewModel.verifyAma() }
                binding.btnAmaEnd.visibility = if (ama.endedAt != null) View.GONE else View.VISIBLE
                binding.btnAmaEnd.setOnSafeClickListener { viewModel.endAma() }
                binding.switchAmaAnswered.isChecked = ama.onlyAnswered == true
                // Posting jumpDrawablesToCurrentState makes the switch show its new checked state
                // without an animation.
                binding.switchAmaAnswered.post { binding.switchAmaAnswered.jumpDrawablesToCurrentState() }
            }
            binding.switchAma.post { binding.switchAma.jumpDrawablesToCurrentState() }
        }
    }


    companion object {
        @JvmStatic
        fun submitAndCloseEditor(linkDetailsFragment: LinkDetailsFragment) {
            linkDetailsFragment
                .run { viewModel.onCommentSubmitted() }
                .also { linkDetailsFragment.editorFragment.close() }
        }

        @JvmStatic
        fun setupExpandableText(binding: AlertViewBinding) {
            binding.run {
                // The icon is at 0 degrees while the text is collapsed and at 180 otherwise, both
                // on setup and on each state change.
                expandIcon.animate().rotation(0f.takeIf { alertText.isCollapsed } ?: 180f)
                alertText.onStateChanged = {
                    expandIcon.animate().rotation(0f.takeIf { alertText.isCollapsed } ?: 180f)
                }
                // After each layout the icon shows only if the text has more lines than its limit
                // allows.
                alertText.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    expandIcon.visibility =
                        if (alertText.lineCount > alertText.maxLines) View.VISIBLE else View.GONE
                }
                // A tap anywhere on the row acts as a tap on the text.
                root.setOnClickListener { alertText.performClick() }
            }
        }
    }
}
