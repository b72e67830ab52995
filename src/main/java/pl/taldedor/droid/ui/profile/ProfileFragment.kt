package pl.taldedor.droid.ui.profile

import analytics.AnalyticsHolder as Analytics
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BindingFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.appbar.AppBarLayout
import databinding.FragmentProfileBinding
import extensions.navigateSafe
import extensions.promptToLogin
import extensions.setupNavigation
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.domain.entity.User
import profile.ProfileFragmentArgs
import profile.ProfileToConversation
import profile.ProfileViewModel
import session.SessionProvider
import util.setupToolbar
import utils.setOnSafeClickListener as setOnSingleClickListener

class ProfileFragment : BindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    /**
     * The lambda runs on first access, once arguments are attached, so reading userArgsViewModel
     * declared below it works. The username from the arguments is what the view model is created
     * with.
     */
    val profileViewModel: ProfileViewModel by viewModel { parametersOf(userArgsViewModel.username) }
    val userArgsViewModel: ProfileFragmentArgs by navArgs()
    val sessionProvider: SessionProvider by inject()
    /**
     * Kept in a field so that onDestroyView can remove this exact instance.
     */
    val contentListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        profileViewModel.onAppBarOffsetChanged(verticalOffset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        with(binding) {
            setupStateViews(contentViewSwitcher, errorView)
            addBucketButton.setOnSingleClickListener { profileViewModel.bucketHit() }
        }
        val toolbar = binding.toolbar
        setupToolbar(toolbar)
        // A null username takes the default navigation setup. Any other value, including empty,
        // gets an explicit icon and an up handler.
        if (userArgsViewModel.username == null) {
            toolbar.setupNavigation { findNavController().navigateUp() }
        } else {
            toolbar.setNavigationIcon(2131231255)
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        }
        if (getProfileType() == ProfileType.USER) {
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        }
        binding.appBarLayout.addOnOffsetChangedListener(contentListener)

        // Each collector suspends while it runs, so each gets its own coroutine. They are bound to
        // the view lifecycle and stop when the view is destroyed.
        profileViewModel.run {
            viewLifecycleOwner.lifecycleScope.launch { observeMainState() }
            viewLifecycleOwner.lifecycleScope.launch { observeAvatarChangeState() }
            viewLifecycleOwner.lifecycleScope.launch { observeUnobserveState() }
            viewLifecycleOwner.lifecycleScope.launch { observeBackgroundChangeState() }
            viewLifecycleOwner.lifecycleScope.launch { observeFollowState() }
            viewLifecycleOwner.lifecycleScope.launch { observeObserveState() }
            viewLifecycleOwner.lifecycleScope.launch { observeBlockState() }
            viewLifecycleOwner.lifecycleScope.launch { navigation.collect { findNavController().navigateSafe(it) } }
        }
    }

    override fun onDestroyView() {
        // Removed while the view still exists, so the app bar stops calling into this fragment.
        binding.appBarLayout.removeOnOffsetChangedListener(contentListener)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs another screen_view. Nothing is
        // logged when analytics is off or there is no tracker.
        if (Analytics.enabled) {
            val tracker = Analytics.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "ProfileFragment")
                    putString("screen_name", "Profile")
                }
                tracker.firebaseAnalytics.logEvent("screen_view", bundle)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // A null or empty username, or the signed-in user's own name, gets the first menu. Only
        // another user's name gets the second menu.
        val resource = when {
            userArgsViewModel.username.isNullOrEmpty() -> 2131689482
            sessionProvider.username != userArgsViewModel.username -> 2131689486
            else -> 2131689482
        }

        inflater.inflate(resource, menu)

        // This item exists only in the other-user menu, and it is hidden when nobody is logged in.
        if (resource == 2131689486) {
            menu.findItem(2131361943).isVisible = sessionProvider.isLoggedUser()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action and its target node are checked before navigating. A tap from a
            // destination without this action, or a target id of 0, is ignored instead of
            // throwing.
            2131361892 -> {
                val navController = findNavController()
                val args = Bundle()
                val destination = navController.currentDestination
                if (destination != null) {
                    val action = destination.getAction(2131361952)
                    if (action != null) {
                        // Navigate only when the action's target exists in the graph
                        val graph = if (destination is NavGraph) destination else destination.parent
                        val destinationId = action.destinationId
                        if (destinationId != 0 && graph != null && graph.findNode(destinationId) != null) {
                            navController.navigate(2131361952, args, null)
                        }
                    }
                }
            }
            // Same guard as above, for the second action.
            2131361964 -> {
                val navController = findNavController()
                val args = Bundle()
                val destination = navController.currentDestination
                if (destination != null) {
                    val action = destination.getAction(2131361955)
                    if (action != null) {
                        val graph = if (destination is NavGraph) destination else destination.parent
                        val destinationId = action.destinationId
                        if (destinationId != 0 && graph != null && graph.findNode(destinationId) != null) {
                            navController.navigate(2131361955, args, null)
                        }
                    }
                }
            }
            // Does nothing until profile data has loaded. A User is built, but only its username
            // is passed on.
            2131361943 -> {
                if (sessionProvider.isLoggedUser()) {
                    profileViewModel.profileState.value.data?.let {
                        val user = User(it.username, it.avatar, it.gender, it.color, null, null, it.isBlacklisted, null, it.rank)
                        findNavController().navigateSafe(ProfileToConversation(user.username))
                    }
                } else promptToLogin()
            }
            // The block row is hidden for observed profiles. Its label and selected state follow
            // the current block state, which blockHit receives as it was before the tap.
            2131361948 -> {
                if (sessionProvider.isLoggedUser()) {
                    profileViewModel.profileState.value.data?.let { profile ->
                        val isBlocked = profile.isBlacklisted
                        val canBlock = !profile.isObserved
                        val dialog = MaterialDialog(requireContext(), BottomSheet())
                        dialog.customView(2131558470, scrollable = true)
                        dialog.cornerRadius(16f)
                        val customView = dialog.getCustomView()
                        val blockView = customView.requireViewById<TextView>(2131362087)
                        blockView.visibility = if (!canBlock) View.GONE else View.VISIBLE
                        blockView.isSelected = isBlocked
                        blockView.text = getString(if (isBlocked) 2132017507 else 2132017506)
                        blockView.setOnClickListener {
                            profileViewModel.blockHit(isBlocked)
                            dialog.dismiss()
                        }
                        customView.requireViewById<TextView>(2131362925).setOnClickListener { dialog.dismiss() }
                        dialog.show()
                    }
                } else promptToLogin()
            }
            else -> return false
        }
        return true
    }

    /**
     * USER only when a non-empty username differs from the session's username. For example, "a"
     * against a session "b" gives USER, while null, "" or "b" give MY.
     */
    fun getProfileType(): ProfileType {
        return if (userArgsViewModel.username.isNullOrEmpty().not() && sessionProvider.username != userArgsViewModel.username)
            ProfileType.USER
        else ProfileType.MY
    }
}
