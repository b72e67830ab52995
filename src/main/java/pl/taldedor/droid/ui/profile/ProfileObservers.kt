/*
 * Binds the profile screen's views to the profile view model's state. One collector renders the
 * whole state, or its error with a retry that either asks for sign-in or loads again. The others
 * each follow one field of a loaded profile, with repeats skipped, so that the avatar, background,
 * follower count and blocked label redraw only when that field changes. Each function suspends
 * while it collects, so running them side by side takes a coroutine apiece.
 */
package pl.taldedor.droid.ui.profile

import android.graphics.Color
import androidx.core.view.isVisible
import colors.toThemeColor
import extensions.loadImage
import extensions.promptToLogin
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import pl.taldedor.droid.R
import pl.taldedor.droid.exception.ShowLoginException
import utils.setNoInternetError

/**
 * Only states that carry a loaded profile pass; states without data are dropped.
 */
private val ProfileFragment.profile
    get() = profileViewModel.profileState.map { it.data }.filterNotNull()

/** The profile once loaded, else why not: the own profile of nobody signed in asks for sign-in. */
suspend fun ProfileFragment.observeMainState(): Unit = profileViewModel.profileState.collect { state ->
    val profile = state.data
    if (profile != null) with(binding) {
        toolbar.title = profile.username
        profileUsername.text = profile.username
        // Color.parseColor throws on text it cannot read, so a theme colour that does not start
        // with "#" falls back to black.
        profileUsername.setTextColor(Color.parseColor(profile.color.toThemeColor(false).takeIf { it.startsWith("#") } ?: "#000000"))
        profileName.text = profile.name
        // The first letter of the gender decides: 'f' gives female, 'm' gives male, and anything
        // else, including a null or empty gender, gives the third label.
        genderLabel.setText(when (profile.gender?.firstOrNull()) { 'f' -> R.string.gender_female; 'm' -> R.string.gender_male; else -> R.string.gender_other })
        aboutText.text = profile.about
        showContent()
    } else if (state.error != null) {
        val error = state.error
        binding.errorView.setNoInternetError(requireContext(), error) {
            if (error is ShowLoginException) promptToLogin() else profileViewModel.load()
        }
        // A sign-in error also swaps the error view's text for the login label.
        if (error is ShowLoginException) binding.errorView.setText(R.string.login)
        showErrorView()
    }
}

/**
 * The avatar view is reset only when the URL differs from the last one.
 */
suspend fun ProfileFragment.observeAvatarChangeState(): Unit = profile.map { it.avatar }.distinctUntilChanged().collect {
    binding.avatarView.setAvatarImageUrl(it)
}

suspend fun ProfileFragment.observeBackgroundChangeState(): Unit = profile.map { it.background }.distinctUntilChanged().collect {
    binding.backgroundImage.loadImage(it, 0, R.drawable.avatar_default, false)
}

suspend fun ProfileFragment.observeFollowState(): Unit = profile.map { it.followers }.distinctUntilChanged().collect {
    binding.followersCount.text = getString(R.string.followers, it)
}

/** Another user's profile offers to observe them, or to stop; signed out, that asks for sign-in. */
suspend fun ProfileFragment.observeObserveState(): Unit = profile.collect { profile ->
    binding.observeButton.isVisible = getProfileType() == ProfileType.USER
    // The listener is set again on every emission, so a tap always passes the current observed
    // flag to the view model.
    binding.observeButton.setText(if (profile.isObserved) R.string.unobserve else R.string.observe)
    binding.observeButton.setOnClickListener {
        if (sessionProvider.isLoggedUser()) profileViewModel.observeHit(profile.isObserved) else promptToLogin()
    }
}

/** A change of the observing or blocking that the server refused. */
suspend fun ProfileFragment.observeUnobserveState(): Unit = profileViewModel.failures.collect { showError(it, null) }

suspend fun ProfileFragment.observeBlockState(): Unit = profile.map { it.isBlacklisted }.distinctUntilChanged().collect {
    binding.blockedLabel.isVisible = it
}
