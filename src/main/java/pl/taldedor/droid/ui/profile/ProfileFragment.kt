/*
 * Shows a profile screen: the signed-in user's own profile, or another user's profile chosen by
 * the optional username navigation argument. Toolbar, menu and app bar events are routed to
 * ProfileViewModel. The username argument is passed to the view model, and comparing it with
 * SessionProvider.username picks the menu set, the ProfileType and the toolbar behaviour.
 * onViewCreated starts one coroutine per observed stream in the view lifecycle scope, plus one
 * that forwards the view model's navigation events to the NavController. Menu actions that need an
 * account fall back to promptToLogin when nobody is signed in.
 */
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
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.User
import profile.ProfileFragmentArgs
import profile.ProfileToConversation
import profile.ProfileViewModel
import session.SessionProvider
import util.setupToolbar
import utils.setOnSafeClickListener as setOnSingleClickListener

class ProfileFragment : BindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    /**
     * The factory lambda reads the navigation argument only when the view model is first created,
     * and both delegates are lazy, so declaring userArgsViewModel below is fine.
     */
    val profileViewModel: ProfileViewModel by viewModel { parametersOf(userArgsViewModel.username) }
    val userArgsViewModel: ProfileFragmentArgs by navArgs()
    val sessionProvider: SessionProvider by inject()
    /**
     * Forwards every AppBarLayout vertical offset to the view model; it is kept in a field so
     * onDestroyView can remove the same instance.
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
        // No username argument means the own profile and uses the shared toolbar navigation setup;
        // any argument gets a back arrow, even the signed-in user's own name.
        if (userArgsViewModel.username == null) {
            toolbar.setupNavigation { findNavController().navigateUp() }
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        }
        if (getProfileType() == ProfileType.USER) {
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        }
        binding.appBarLayout.addOnOffsetChangedListener(contentListener)

        // Each stream runs in its own coroutine in the view lifecycle scope, so all are cancelled
        // when the view is destroyed and started again by the next onViewCreated.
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
        // Detaches the field-held listener so the app bar of this view stops calling into the view
        // model.
        binding.appBarLayout.removeOnOffsetChangedListener(contentListener)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on every resume, but only when analytics is enabled and a
        // tracker exists.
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
        // Follows the same rule as getProfileType. A missing or empty argument, or one equal to
        // the session username, shows the own-profile menu. For example, argument "anna" with
        // session user "bob" gives menu_user_profile.
        val resource = when {
            userArgsViewModel.username.isNullOrEmpty() -> R.menu.menu_my_profile
            sessionProvider.username != userArgsViewModel.username -> R.menu.menu_user_profile
            else -> R.menu.menu_my_profile
        }

        inflater.inflate(resource, menu)

        // The message action exists only in the other-user menu, and it is hidden for guests.
        if (resource == R.menu.menu_user_profile) {
            menu.findItem(R.id.action_message).isVisible = sessionProvider.isLoggedUser()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit_profile -> {
                val navController = findNavController()
                val args = Bundle()
                // Navigation is guarded: the current destination must have this action, and the
                // action's target id must be non-zero and found from the enclosing graph.
                // Otherwise the tap does nothing.
                val destination = navController.currentDestination
                if (destination != null) {
                    val action = destination.getAction(R.id.action_profile_to_edit_profile)
                    if (action != null) {
                        // Navigate only when the action's target exists in the graph
                        val graph = if (destination is NavGraph) destination else destination.parent
                        val destinationId = action.destinationId
                        if (destinationId != 0 && graph != null && graph.findNode(destinationId) != null) {
                            navController.navigate(R.id.action_profile_to_edit_profile, args, null)
                        }
                    }
                }
            }
            // Uses the same guarded navigation as edit profile, with the settings action.
            R.id.action_settings -> {
                val navController = findNavController()
                val args = Bundle()
                val destination = navController.currentDestination
                if (destination != null) {
                    val action = destination.getAction(R.id.action_profile_to_settings)
                    if (action != null) {
                        val graph = if (destination is NavGraph) destination else destination.parent
                        val destinationId = action.destinationId
                        if (destinationId != 0 && graph != null && graph.findNode(destinationId) != null) {
                            navController.navigate(R.id.action_profile_to_settings, args, null)
                        }
                    }
                }
            }
            R.id.action_message -> {
                if (sessionProvider.isLoggedUser()) {
                    // Does nothing until profile data has loaded; the conversation is opened with
                    // the profile's username.
                    profileViewModel.profileState.value.data?.let {
                        val user = User(it.username, it.avatar, it.gender, it.color, null, null, it.isBlacklisted, null, it.rank)
                        findNavController().navigateSafe(ProfileToConversation(user.username))
                    }
                } else promptToLogin()
            }
            R.id.action_more -> {
                if (sessionProvider.isLoggedUser()) {
                    profileViewModel.profileState.value.data?.let { profile ->
                        val isBlocked = profile.isBlacklisted
                        // The block row is hidden when the profile is observed. When it is shown,
                        // its text and selected state reflect whether the user is already
                        // blacklisted.
                        val canBlock = !profile.isObserved
                        val dialog = MaterialDialog(requireContext(), BottomSheet())
                        dialog.customView(R.layout.dialog_profile_actions, scrollable = true)
                        dialog.cornerRadius(16f)
                        val customView = dialog.getCustomView()
                        val blockView = customView.requireViewById<TextView>(R.id.block_row)
                        blockView.visibility = if (!canBlock) View.GONE else View.VISIBLE
                        blockView.isSelected = isBlocked
                        blockView.text = getString(if (isBlocked) R.string.unblock_user else R.string.block_user)
                        blockView.setOnClickListener {
                            // Passes the blocked state captured when the sheet was built, and the
                            // view model uses it to decide between blocking and unblocking.
                            profileViewModel.blockHit(isBlocked)
                            dialog.dismiss()
                        }
                        customView.requireViewById<TextView>(R.id.sheet_cancel_row).setOnClickListener { dialog.dismiss() }
                        dialog.show()
                    }
                } else promptToLogin()
            }
            else -> return false
        }
        // Reports the four known items as handled even when guarded navigation did nothing;
        // unknown ids return false instead.
        return true
    }

    /**
     * Returns USER only for a non-empty argument that differs from the session username; a null,
     * empty or own name gives MY.
     */
    fun getProfileType(): ProfileType {
        return if (userArgsViewModel.username.isNullOrEmpty().not() && sessionProvider.username != userArgsViewModel.username)
            ProfileType.USER
        else ProfileType.MY
    }
}
