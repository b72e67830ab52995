package pl.taldedor.droid.ui.hashtag

import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import api.apiResult
import base.PagerTab
import bucketeditor.bucketEditorDirections
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import entryform.EntryItemArgs
import extensions.navigateSafe
import extensions.promptToLogin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.Tag
import pl.taldedor.droid.data.network.model.request.AddTagBlacklistRequest
import pl.taldedor.droid.data.persistence.FeedPrefs
import pl.taldedor.droid.ui.feed.FeedSort
import stream.FindService
import util.onTabSelected

/** The arguments of the tag screen: the tag [tagName], without its "#". */
data class TagViewModel(val tagName: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = TagViewModel(bundle.getString("tagName").orEmpty())
    }
}

/** The screen of tag [tagName]. */
fun tagDirections(tagName: String): NavDirections = object : NavDirections {
    override val actionId = R.id.hashtag
    override val arguments = bundleOf("tagName" to tagName)
}

/** The entry form, for a new entry with [tag] (or editing [entryItemArgs], or with [pickedImage]). */
data class HashtagActionDirections(val tag: String?, val entryItemArgs: EntryItemArgs?, val pickedImage: Uri?) : NavDirections {
    override val actionId = R.id.entryForm
    override val arguments: Bundle
        get() = bundleOf("tag" to tag, "entryItemArgs" to entryItemArgs, "pickedImage" to pickedImage)
}

/** The sorts a tag's streams offer, with their titles. */
object SortOptions {
    val map = mapOf(FeedSort.NEWEST to R.string.sort_newest, FeedSort.ACTIVE to R.string.sort_active)
}

/** The tag [tagName] with the user's marks; following and blacklisting it. The chosen [sort] is kept for all tags. */
class HashtagViewModel(val tagName: String, private val service: FindService) : ViewModel() {
    private val sortState = MutableStateFlow(FeedPrefs.hashtagSort)
    val sorts: Flow<FeedSort> = sortState

    var sort: FeedSort
        get() = sortState.value
        set(value) {
            FeedPrefs.hashtagSort = value
            sortState.value = value
        }

    private val tagState = MutableStateFlow<Tag?>(null)
    val tag: Flow<Tag> = tagState.filterNotNull()

    private val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshList: Flow<Unit> = refreshEvents

    private val errorEvents = MutableSharedFlow<Exception>(extraBufferCapacity = 1)
    val errors: Flow<Exception> = errorEvents

    private val messageEvents = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val messages: Flow<Int> = messageEvents

    init {
        loadTag()
    }

    fun loadTag() = change(null) { service.tag(tagName).data }

    fun refreshStreams() = refreshEvents.tryEmit(Unit)

    fun follow(follow: Boolean) = change(if (follow) R.string.tag_followed else R.string.tag_unfollowed) {
        if (follow) service.followTag(tagName).data else service.unfollowTag(tagName).data
    }

    fun blacklist(blacklist: Boolean) = change(if (blacklist) R.string.tag_blacklisted else R.string.tag_unblacklisted) {
        if (blacklist) service.blacklistTag(DataRequest(AddTagBlacklistRequest(tagName))).data
        else service.unblacklistTag(tagName).let { service.tag(tagName).data }
    }

    /** Shows the tag that [call] answers, and [message] after it; what went wrong goes to [errors]. */
    private fun change(@StringRes message: Int?, call: suspend () -> Tag) = viewModelScope.launch {
        val result = apiResult(call)
        result.data?.let {
            tagState.value = it
            message?.let(messageEvents::tryEmit)
        }
        result.error?.let { errorEvents.emit(it.exception) }
    }
}

/** The pages of the tag screen, made by its [tabs]. */
class TabsAdapter(fragment: Fragment, private val tabs: List<PagerTab>) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int) = tabs[position].fragmentFactory()
}

/** A page shown: it gets the sort chosen while it was away. */
class PageChangeListener(private val fragment: HashtagFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) = fragment.setSort(fragment.viewModel.sort)
}

/** A value under [key] in the screen's saved state, put there by a screen that returns: the list or the tag loads again. */
class RefreshObserver(private val fragment: HashtagFragment, private val handle: SavedStateHandle, private val key: String) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) return
        handle.remove<Boolean>(key)
        if (key == "RefreshList") fragment.viewModel.refreshStreams() else fragment.viewModel.loadTag()
    }
}

fun TabLayout.doOnTabSelected(onSelected: (TabLayout.Tab) -> Unit) = onTabSelected(this, onSelected)

fun HashtagFragment.showSortDialog() {
    val sorts = SortOptions.map.keys.toList()
    AlertDialog.Builder(requireContext())
        .setSingleChoiceItems(sorts.map { getString(SortOptions.map.getValue(it)) }.toTypedArray(), sorts.indexOf(viewModel.sort)) { dialog, which ->
            setSort(sorts[which])
            dialog.dismiss()
        }
        .show()
}

/** Asks whether to take the tag off the blacklist. */
fun HashtagFragment.showBlacklistDialog() {
    AlertDialog.Builder(requireContext())
        .setMessage(getString(R.string.tag_blacklist_question, viewModel.tagName))
        .setPositiveButton(R.string.tag_unblacklist) { _, _ -> toggleBlacklist(true) }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/** Puts the tag on the blacklist, or takes it off when [blacklisted]; signed out, asks to sign in. */
fun HashtagFragment.toggleBlacklist(blacklisted: Boolean) {
    if (authHelper.isLoggedIn) viewModel.blacklist(!blacklisted) else promptToLogin()
}

/** Follows the tag, or stops following it when [following]; signed out, asks to sign in. */
fun HashtagFragment.toggleFollow(following: Boolean) {
    if (authHelper.isLoggedIn) viewModel.follow(!following) else promptToLogin()
}

/** The sort chosen shows in the sort tabs and on the sort button. */
suspend fun HashtagFragment.collectSort() = viewModel.sorts.collect { sort ->
    binding.sortButton.setText(SortOptions.map.getValue(sort))
    binding.sortTabs.run { (0 until tabCount).map { getTabAt(it)!! }.firstOrNull { it.tag == sort }?.select() }
}

/** The page shown loads again when the view model asks. */
suspend fun HashtagFragment.collectRefresh() = viewModel.refreshList.collect { setSort(viewModel.sort, force = true) }

suspend fun HashtagFragment.collectBlacklist() = viewModel.tag.collect { updateBlacklistState(it.blacklist, !it.follow) }

suspend fun HashtagFragment.collectFollow() = viewModel.tag.collect { updateFollowState(it.follow) }

/** What went wrong loading or changing the tag is shown. */
suspend fun HashtagFragment.collectStreams() = viewModel.errors.collect { showError(it, null) }

/** The header shows how many follow the tag; its second button adds the tag to a new bucket (signed in). */
suspend fun HashtagFragment.collectTags() = viewModel.tag.collect { tag ->
    binding.headerInclude.followers.text = getString(R.string.tag_followers, tag.followers)
    binding.headerInclude.secondaryButton.setOnClickListener {
        if (authHelper.isLoggedIn) findNavController().navigateSafe(bucketEditorDirections(addTag = tag.name)) else promptToLogin()
    }
}

suspend fun HashtagFragment.collectNotifications() = viewModel.messages.collect {
    Snackbar.make(requireView(), it, Snackbar.LENGTH_SHORT).show()
}
