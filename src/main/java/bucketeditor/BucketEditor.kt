package bucketeditor

import Hc.TagsUserAutoCompleteAdapter
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import api.apiResult
import conversation.MessagesService
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.LinkService
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.request.CreateBucketRequest
import pl.taldedor.droid.ui.bucket.BucketEditorFragment
import stream.FindService
import utils.ErrorHandler

/** The bucket editor's arguments: the [bucket] to edit (none: a new one), a new one's words [bucketName], a tag to add. */
data class BucketEditorFragmentArgs(val bucket: Bucket? = null, val bucketName: String? = null, val addTag: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BucketEditorFragmentArgs(
            BundleCompat.getParcelable(bundle, "bucket", Bucket::class.java),
            bundle.getString("bucketName"),
            bundle.getString("addTag"),
        )
    }
}

/** The bucket editor, on [bucket] or a new bucket with [bucketName] or [addTag]. */
fun bucketEditorDirections(bucket: Bucket? = null, bucketName: String? = null, addTag: String? = null): NavDirections =
    object : NavDirections {
        override val actionId = R.id.bucketEditor
        override val arguments = bundleOf("bucket" to bucket, "bucketName" to bucketName, "addTag" to addTag)
    }

/** A tag or a user the server suggests for the typed text. */
data class Suggestion(val name: String)

/**
 * Saves or deletes the bucket of the editor's arguments on the server; [events] tells the screen
 * what was done and with which bucket the feed goes on. What went wrong goes to [errors].
 */
class BucketEditorViewModel(
    handle: SavedStateHandle,
    private val service: FindService,
    private val links: LinkService,
    private val messages: MessagesService,
    private val errors: ErrorHandler,
) : ViewModel() {
    data class State(val tags: List<Suggestion> = emptyList(), val users: List<Suggestion> = emptyList())

    data class Event(@StringRes val messageRes: Int, val bucket: Bucket?)

    private val bucket: Bucket? = handle["bucket"]

    val stateFlow = MutableStateFlow(State())

    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val events: Flow<Event> = eventChannel.receiveAsFlow()

    suspend fun getTags(query: CharSequence) {
        val tags = suggest(query) { links.tags(it).data.map { tag -> Suggestion(tag.name) } }
        stateFlow.value = stateFlow.value.copy(tags = tags)
    }

    suspend fun getUsers(query: CharSequence) {
        val users = suggest(query) { messages.users(it).data.map { user -> Suggestion(user.username) } }
        stateFlow.value = stateFlow.value.copy(users = users)
    }

    /** Suggestions for [query] of two characters or more; none when the server can't give them. */
    private suspend fun suggest(query: CharSequence, call: suspend (String) -> List<Suggestion>): List<Suggestion> =
        query.trim().toString().takeIf { it.length >= 2 }?.let { apiResult { call(it) }.data }.orEmpty()

    /** Saves the bucket [name] that picks [strings]: [bucket] changed, or a new one. */
    fun saveBucket(name: String, strings: String, bucket: Bucket?) = change(R.string.bucket_saved) {
        val request = DataRequest(CreateBucketRequest(name, strings))
        if (bucket == null) service.createBucket(request).data else service.updateBucket(bucket.name, request).data
    }

    fun deleteBucket() = change(R.string.bucket_deleted) {
        bucket?.let { service.deleteBucket(it.name) }
        null
    }

    private fun change(@StringRes message: Int, call: suspend () -> Bucket?) = viewModelScope.launch {
        val result = apiResult(call)
        result.error?.let { errors.handle(it.exception) } ?: eventChannel.send(Event(message, result.data))
    }
}

/** The tags and users the server suggests for the typed text show under their fields. */
fun BucketEditorFragment.showSuggestions() {
    val tags = TagsUserAutoCompleteAdapter(requireContext(), MutableStateFlow(emptyList()))
    val users = TagsUserAutoCompleteAdapter(requireContext(), MutableStateFlow(emptyList()))
    binding.tagsInput.setAdapter(tags)
    binding.usersInput.setAdapter(users)
    viewLifecycleOwner.lifecycleScope.launch {
        editorViewModel.stateFlow.collect { state ->
            tags.setSuggestions(state.tags.map { it.name })
            users.setSuggestions(state.users.map { it.name })
        }
    }
}
