package editprofile

import account.SessionManager
import android.content.Context
import android.net.Uri
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.apiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.request.ProfileRequest
import pl.taldedor.droid.domain.entity.Gender
import profile.ProfileRepository

/** What a photo of the profile is for: each has the dialog's title and message. */
enum class PhotoAction(@StringRes val titleRes: Int, @StringRes val messageRes: Int) {
    CHANGE_AVATAR(R.string.avatar, R.string.avatar_change_message),
    CHANGE_BACKGROUND(R.string.background, R.string.background_change_message),
}

/**
 * The signed-in user's profile form: its fields start as the stored profile has them and are saved
 * on the server; photos are uploaded and set, or removed, at once.
 */
class EditProfileViewModel(
    private val repository: ProfileRepository,
    private val session: SessionManager,
    private val context: Context,
) : ViewModel() {

    private val profile = session.profile
    val name = MutableStateFlow(profile?.name.orEmpty())
    val city = MutableStateFlow(profile?.city.orEmpty())
    val about = MutableStateFlow(profile?.about.orEmpty())
    val publicEmail = MutableStateFlow(profile?.publicEmail.orEmpty())
    val website = MutableStateFlow(profile?.website.orEmpty())
    val facebook = MutableStateFlow(profile?.facebook.orEmpty())
    val instagram = MutableStateFlow(profile?.instagram.orEmpty())
    val twitter = MutableStateFlow(profile?.twitter.orEmpty())
    val gender = MutableStateFlow(Gender.values().firstOrNull { it.apiNaming.isNotEmpty() && profile?.gender?.startsWith(it.apiNaming) == true })

    private val errorChannel = Channel<Exception>(Channel.BUFFERED)
    private val removalChannel = Channel<PhotoAction>(Channel.BUFFERED)
    private val loginChannel = Channel<Unit>(Channel.BUFFERED)
    private val hideKeyboardChannel = Channel<Unit>(Channel.BUFFERED)
    private val closeChannel = Channel<Unit>(Channel.BUFFERED)
    val errors: Flow<Exception> = errorChannel.receiveAsFlow()
    val removalRequests: Flow<PhotoAction> = removalChannel.receiveAsFlow()
    val loginRequests: Flow<Unit> = loginChannel.receiveAsFlow()
    val hideKeyboardEvents: Flow<Unit> = hideKeyboardChannel.receiveAsFlow()
    val closeEvents: Flow<Unit> = closeChannel.receiveAsFlow()

    /** The form asks for photos only from its own buttons. */
    val photoSourceRequests: Flow<PhotoAction> = emptyFlow()
    val captureRequests: Flow<PhotoAction> = emptyFlow()

    fun onConfirmClick() {
        hideKeyboardChannel.trySend(Unit)
        if (!session.isLoggedUser()) return run { loginChannel.trySend(Unit) }
        send(closeChannel) {
            repository.update(
                ProfileRequest(
                    name.value, gender.value?.apiNaming, city.value, website.value, publicEmail.value,
                    facebook.value, twitter.value, instagram.value, about.value,
                )
            )
        }
    }

    fun onChangeGenderClick() {
        hideKeyboardChannel.trySend(Unit)
    }

    fun onGenderChanged(gender: Gender) {
        this.gender.value = gender
    }

    /** A social profile's field shows its text with the cursor at its end, to go on typing. */
    fun onSocialFocus(hasFocus: Boolean, input: EditText) {
        if (hasFocus) input.setSelection(input.length())
    }

    fun onCityFocusLost() = city.trim()
    fun onNameFocusLost() = name.trim()
    fun onAboutFocusLost() = about.trim()
    fun onPublicEmailFocusLost() = publicEmail.trim()
    fun onWebsiteFocusLost() = website.trim()
    fun onFacebookFocusLost() = facebook.trim()
    fun onInstagramFocusLost() = instagram.trim()
    fun twitterOnFocusLost() = twitter.trim()

    fun onRemoveAvatarClick() = onRemovePhotoClick(PhotoAction.CHANGE_AVATAR)

    fun onRemoveBackgroundClick() = onRemovePhotoClick(PhotoAction.CHANGE_BACKGROUND)

    /** The removal waits for the user to confirm it. */
    fun onRemovePhotoClick(action: PhotoAction) {
        removalChannel.trySend(action)
    }

    fun onRemovalConfirmed(action: PhotoAction) = send(null) {
        if (action == PhotoAction.CHANGE_AVATAR) repository.removeAvatar() else repository.removeBackground()
        repository.fetchProfile()
    }

    /** The photo at [uri] becomes the profile's avatar or background. */
    fun onPhotoPicked(uri: Uri, action: PhotoAction) = send(null) {
        val resolver = context.contentResolver
        val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri)!!.use { it.readBytes() } }
        val key = repository.upload(bytes, resolver.getType(uri) ?: "image/jpeg").key
        if (action == PhotoAction.CHANGE_AVATAR) repository.setAvatar(key) else repository.setBackground(key)
        repository.fetchProfile()
    }

    /** The form stays as the user left it, to try again. */
    fun onErrorDialogAccepted() = Unit

    private fun MutableStateFlow<String>.trim() {
        value = value.trim()
    }

    /** Runs [call]; done, [done] hears of it, failed, the error goes to [errors]. */
    private fun send(done: Channel<Unit>?, call: suspend () -> Unit) = viewModelScope.launch {
        val result = apiResult { call() }
        result.error?.let { errorChannel.send(it.exception) } ?: done?.send(Unit)
    }
}
