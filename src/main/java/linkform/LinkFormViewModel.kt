/*
 * Runs the form for adding or editing a link. Tag suggestions, the uploaded photo and the pager's
 * photo list are kept as state flows; picker requests, errors and navigation go to the fragment as
 * one-shot channel events. setImage uploads a photo and keeps the server's answer, whose key
 * publish later sends, together with the pager position set by onPhotoSelected. The starting form
 * decides between editing by id and publishing by draft key; the form passed to publish supplies
 * only the field values.
 */
package linkform

import android.content.Context
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.apiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import linkdetails.Directions
import linkdetails.LinkService
import okhttp3.MediaType
import okhttp3.RequestBody
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.DataRequest
import pl.taldedor.droid.data.network.model.EmbedRestrictionsForRequests
import pl.taldedor.droid.data.network.model.request.CreateLinkRequest
import pl.taldedor.droid.data.network.model.response.MediaUploadResponse
import pl.taldedor.droid.ui.link.add.form.model.LinkForm
import pl.taldedor.droid.ui.link.add.related.RelatedLinkLoader
import relatedlinks.AddLinkRelatedFragmentArgs

/**
 * The link form of [form]: tag suggestions and checks, the photo taken or picked and uploaded,
 * the draft's related links; publishing the draft, or saving the edited link, opens the link.
 */
class LinkFormViewModel(
    private val form: LinkForm,
    private val service: LinkService,
    private val relatedLinkLoader: RelatedLinkLoader,
    private val context: Context,
) : ViewModel() {

    /** The server's tags for the tag being typed. */
    val inputTagUserData = MutableStateFlow<List<String>>(emptyList())
    /**
     * The same flow as inputTagUserData, exposed read-only.
     */
    val tagSuggestions: Flow<List<String>> = inputTagUserData
    private val photoPathState = MutableStateFlow("")
    val photoPath: Flow<String> = photoPathState
    /**
     * Starts with the form's images; setImage puts the upload in front of them and removePhoto
     * goes back to them.
     */
    private val photosState = MutableStateFlow(form.images.orEmpty())
    val photos: Flow<List<LinkImage>> = photosState
    /**
     * The three event channels are buffered, so trySend does not suspend, and each event reaches
     * one collector.
     */
    private val pickPhotoEvents = Channel<Unit>(Channel.BUFFERED)
    val pickPhoto: Flow<Unit> = pickPhotoEvents.receiveAsFlow()
    private val takePhotoEvents = Channel<Unit>(Channel.BUFFERED)
    val takePhoto: Flow<Unit> = takePhotoEvents.receiveAsFlow()
    private val errorEvents = Channel<Exception>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorEvents.receiveAsFlow()
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    /**
     * Holds the last upload's answer; publish sends its key, or null when no upload is held.
     */
    private var photo: MediaUploadResponse? = null
    /**
     * Holds the pager position from onPhotoSelected and is sent unchanged in the request; it is
     * null until a page is selected.
     */
    private var selectedImage: Int? = null
    /**
     * Holds the running suggestions request, which is cancelled on each new query so a late answer
     * cannot overwrite newer suggestions.
     */
    private var tagQuery: Job? = null

    fun onAddPhotoClicked() {
        pickPhotoEvents.trySend(Unit)
    }

    fun onUploadPhotoClicked() {
        takePhotoEvents.trySend(Unit)
    }

    fun onTagQueryChanged(query: String) {
        tagQuery?.cancel()
        // For example, "#ab " becomes "ab" and is looked up, while "#a" becomes "a" and clears the
        // list; a failed lookup leaves the suggestions as they were.
        val name = query.trim().removePrefix("#")
        if (name.length < 2) {
            inputTagUserData.value = emptyList()
            return
        }
        tagQuery = viewModelScope.launch {
            apiResult { service.tags(name) }.data?.let { inputTagUserData.value = it.data.map { tag -> tag.name } }
        }
    }

    /** The tag to add for [text]: letters and digits, 2 to 32 of them; else null and the error says why. */
    fun checkLinkTag(text: String): String? {
        // Only one leading # is removed, and the tag is lowercased before the check, so "#Kot1 "
        // gives "kot1", while "a-b" fails because of the hyphen.
        val tag = text.trim().removePrefix("#").lowercase()
        if (TAG.matches(tag)) return tag
        errorEvents.trySend(Exception(context.getString(R.string.link_form_wrong_tag)))
        return null
    }

    /** Uploads the photo at [uriString]; it shows first in the pager. */
    suspend fun setImage(uriString: String) {
        val result = apiResult {
            // Reading the bytes happens inside the same apiResult block as the upload, and the
            // bytes are sent as image/jpeg whatever the file holds.
            val bytes = context.contentResolver.openInputStream(Uri.parse(uriString))!!.use { it.readBytes() }
            service.uploadPhoto(RequestBody.create(MediaType.get("image/jpeg"), bytes)).data
        }
        // On error, the earlier photo, path and list stay as they were, and the function returns
        // once the exception is sent.
        result.error?.let { return errorEvents.send(it.exception) }
        photo = result.data
        photoPathState.value = uriString
        // The list is built from form.images, not from the current list, so a second upload
        // replaces the first in the pager.
        photosState.value = listOf(LinkImage(result.data!!.url, true)) + form.images.orEmpty()
    }

    fun removePhoto() {
        photo = null
        photoPathState.value = ""
        photosState.value = form.images.orEmpty()
    }

    fun onPhotoSelected(position: Int) {
        selectedImage = position
    }

    /** Opens the draft's related links as the server keeps them. */
    fun onRelatedClicked() {
        // Forms made from a published link have no key, so for them this does nothing.
        val key = form.key ?: return
        viewModelScope.launch {
            val result = apiResult { relatedLinkLoader.load(key) }
            result.error?.let { errorEvents.send(it.exception) }
            result.data?.let { navigationEvents.send(Directions(R.id.addLinkRelated, AddLinkRelatedFragmentArgs(it, false).toBundle())) }
        }
    }

    /** Publishes the draft, or saves the edited link, as [edited] holds it; then the link opens. */
    fun publish(edited: LinkForm) {
        // A missing title, description or tag list is sent empty and a null adult flag as false;
        // embed restrictions come from the starting form, not from [edited].
        val request = DataRequest(
            CreateLinkRequest(
                edited.title.orEmpty(), edited.description.orEmpty(), edited.tags.orEmpty(), photo?.key, edited.adult == true,
                selectedImage, form.embedRestrictions?.let(EmbedRestrictionsForRequests::fromEmbedRestrictions),
            )
        )
        // Whether to edit or publish follows the starting form: editing uses form.id, set by
        // from(link), and publishing uses form.key, set by from(draft).
        val isEdit = form.linkFormType == LinkFormType.EDIT
        viewModelScope.launch {
            val result = apiResult { if (isEdit) service.edit(form.id!!, request) else service.publish(form.key!!, request) }
            result.error?.let { errorEvents.send(it.exception) }
            result.data?.let {
                // In both cases, the link's id from the answer goes under "linkId".
                val action = if (isEdit) R.id.action_linkForm_to_editedLink else R.id.action_linkForm_to_newLink
                navigationEvents.send(Directions(action, bundleOf("linkId" to it.data.id)))
            }
        }
    }

    companion object {
        /**
         * Regex.matches needs the whole tag to match, and \p{L} and \p{N} are Unicode classes, so
         * "żółw" passes.
         */
        private val TAG = Regex("[\\p{L}\\p{N}]{2,32}")
    }
}
