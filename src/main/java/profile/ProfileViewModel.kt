package profile

import account.SessionManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import api.apiResult
import bucketeditor.bucketEditorDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.network.model.response.ProfileResponse
import pl.taldedor.droid.exception.ShowLoginException

/** What the profile screen shows of a user. */
data class ProfileUi(
    val username: String,
    val avatar: String,
    val gender: String?,
    val color: String,
    val isBlacklisted: Boolean,
    val isObserved: Boolean,
    val rank: Int?,
    val followers: Int,
    val name: String,
    val about: String,
    val background: String,
)

/** The profile once loaded ([data]), or why it could not load ([error]). */
data class ProfileState(val data: ProfileUi? = null, val error: Exception? = null)

/**
 * The profile of [username] (the signed-in user's own for null or empty): loads it from the
 * server, observes and blocks its user there. A change that fails comes in [failures]; the screen
 * that a tap opens, in [navigation].
 */
class ProfileViewModel(
    private val username: String?,
    private val repository: ProfileRepository,
    private val session: SessionManager,
) : ViewModel() {

    val profileState: StateFlow<ProfileState> = MutableStateFlow(ProfileState())
    private val failureChannel = Channel<Exception>(Channel.BUFFERED)
    val failures: Flow<Exception> = failureChannel.receiveAsFlow()
    private val navigationEvents = Channel<NavDirections>(Channel.BUFFERED)
    val navigation: Flow<NavDirections> = navigationEvents.receiveAsFlow()

    init {
        load()
        // Signing in or out on another screen shows the profile as the user signed in now sees it.
        addCloseable(session.onChange { load() })
    }

    fun load() = viewModelScope.launch {
        val name = username?.takeIf { it.isNotEmpty() } ?: session.username
        val result = if (name == null) null else apiResult { repository.user(name) }
        (profileState as MutableStateFlow).value = when {
            result == null -> ProfileState(error = ShowLoginException())
            result.error != null -> ProfileState(error = result.error.exception)
            else -> ProfileState(result.data!!.toUi())
        }
    }

    /** Nothing of the profile follows the app bar as it collapses. */
    fun onAppBarOffsetChanged(offset: Int) = Unit

    /** Opens the bucket editor on a new bucket of the profile's user. */
    fun bucketHit() {
        profileState.value.data?.let { navigationEvents.trySend(bucketEditorDirections(bucketName = "@${it.username}")) }
    }

    fun observeHit(isObservedBefore: Boolean) = change {
        if (isObservedBefore) repository.unobserve(it) else repository.observe(it)
    }

    fun blockHit(isBlockedBefore: Boolean) = change {
        if (isBlockedBefore) repository.unblock(it) else repository.block(it)
    }

    /** Runs [action] on the server for the profile's user, then shows the profile as the server has it now. */
    private fun change(action: suspend (String) -> Unit) = viewModelScope.launch {
        val username = profileState.value.data?.username ?: return@launch
        val result = apiResult { action(username).let { repository.user(username).toUi() } }
        result.error?.let { failureChannel.send(it.exception) }
        result.data?.let { (profileState as MutableStateFlow).value = ProfileState(it) }
    }

    private fun ProfileResponse.toUi() =
        ProfileUi(username, avatar, gender, color, blacklist, follow, null, followers, name, about, background)
}
