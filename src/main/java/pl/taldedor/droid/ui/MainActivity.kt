/*
 * Hosts the app's navigation graph and the top and bottom bars that drive it, and ties in sign-in,
 * in-app updates, shared images and the notifications badge. onCreate connects the bars to the
 * NavController, starts the update check, handles a launch link or a shared image and asks for the
 * notification permission. The update flow's request code 1 comes back in onActivityResult.
 * Destination changes and session changes both call refreshNotificationsStatus, which reads the
 * status from FeedService and writes it into the counter and the badge. onDestroy releases the
 * listeners that onCreate set up, and resets the message dispatcher's listener only when it still
 * holds this screen's.
 */
package pl.taldedor.droid.ui

import account.SessionManager
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import attachments.AttachmentsAdapter
import auth.AuthGate
import base.WykopActivity
import api.apiResult
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.isFlexibleUpdateAllowed
import com.google.android.play.core.ktx.isImmediateUpdateAllowed
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import databinding.AMainBinding
import entry.EntryDetailsArgs
import feedscreen.FeedService
import feedscreen.NavigateToLink
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import directions.FeedDirections
import extensions.handleDeepLink
import image.shareImageDirections
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mainscreen.EMPTY_NOTIFICATIONS_STATUS
import messages.MessageDispatcher
import notifications.NotificationsCounter
import onboarding.onboardingIntent
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem
import pl.taldedor.droid.ui.feed.FeedType
import util.ViewUtils

class MainActivity : WykopActivity() {
    private val lazyViewModel = lazy(LazyThreadSafetyMode.NONE) { getViewModel<MainViewModel>() }
    /**
     * The Koin lookup waits until first use, and SYNCHRONIZED makes a first read from two threads
     * still resolve only one instance.
     */
    private val lazyAuth = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AuthGate>() }
    private val lazySession = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<SessionManager>() }
    /**
     * MessageDispatcher is a single shared object, so the listener set on it can outlive this
     * activity; onDestroy handles that case.
     */
    private val messageDispatcher = MessageDispatcher
    private val lazyAppUpdateManager = lazy { AppUpdateManagerFactory.create(this) }
    /**
     * The counter starts with no check done and an empty status, and refreshNotificationsStatus
     * fills it in after each successful read.
     */
    private val notificationsCounter = NotificationsCounter().apply {
        lastCheckTime = 0L
        status = EMPTY_NOTIFICATIONS_STATUS
    }

    /**
     * onDestroy dismisses it when set, so a popup that is showing doesn't outlive the window.
     */
    private var popupWindow: PopupWindow? = null
    /** Signing in or out, on this screen or another, reaches the badge. */
    private var sessionChanges: AutoCloseable? = null
    /** The listener this screen set on the message dispatcher. */
    private var dispatcherListener: Any? = null

    /** The bucket whose links the home feed shows, when one was chosen. */
    var selectedBucket: Bucket? = null
    /** The category whose links the home feed shows, when one was chosen. */
    var category: Category? = null
    /** The user whose own feed was chosen in place of a bucket. */
    var loggedUser: String? = null

    /**
     * Follows a flexible update started in onCreate: a failure shows a warning, a finished
     * download offers a snackbar whose action installs it, and every other state is ignored.
     * onCreate registers it only when the update check runs, and onDestroy unregisters it.
     */
    private val installStateListener =
        InstallStateUpdatedListener { state ->
            when (state.installStatus()) {
                InstallStatus.FAILED -> showMessage("Update failed", isWarning = true)
                InstallStatus.DOWNLOADED -> showSnackbar("Pobrano update", "Zainstaluj", LENGTH_INDEFINITE) { _ ->
                    getAppUpdateManager().completeUpdate()
                }

                InstallStatus.UNKNOWN,
                InstallStatus.PENDING,
                InstallStatus.DOWNLOADING,
                InstallStatus.INSTALLED,
                InstallStatus.INSTALLING,
                InstallStatus.CANCELED -> {}
            }
        }

    override val layoutId: Int = R.layout.a_main
    /**
     * This member and the others cast binding to AMainBinding, which matches the a_main layout
     * named in layoutId.
     */
    val bottomNavigation: BottomNavigationView
        get() = (binding as AMainBinding).bottomNavigation
    /**
     * Looks the host fragment up again on each read; the cast throws when the navigationHost
     * container holds no NavHostFragment.
     */
    val navController: NavController
        get() = NavHostFragment.findNavController(
            supportFragmentManager.findFragmentById(R.id.navigationHost) as NavHostFragment
        )

    fun navigateUp() {
        (binding as AMainBinding).topBar.goBack()
    }

    /**
     * onBackPressed reads this same visibility to decide whether back closes the overlay.
     */
    override fun setProgressVisible(isVisible: Boolean) {
        (binding as AMainBinding).includeProgress.layoutProgress.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (lazyAuth.value.isEnabled()) {
            lazyAuth.value.let {
                // AuthActivity opens on every start while the code authentication waits, even
                // when its code screen was shown before; a recreated screen doesn't open it again.
                if (savedInstanceState == null) {
                    // A negative request code delivers no result, so onActivityResult never sees
                    // this launch.
                    startActivityForResult(
                        Intent(
                            this@MainActivity,
                            AuthActivity::class.java
                        ), -1, null
                    )
                }
            }
        }

        // Messages sent from anywhere in the app show on this screen as warnings, and the listener
        // ignores its second argument.
        messageDispatcher.listener = { message, _ ->
            showMessage(message, true)
        }
        // onDestroy compares against this reference to tell whether the shared listener still
        // belongs to this screen.
        dispatcherListener = messageDispatcher.listener
        // A recreated activity gets its fragments back from the fragment manager, so one
        // AttachmentsAdapter is added only when none is present, which keeps it to a single
        // instance.
        if (supportFragmentManager.fragments.filterIsInstance<AttachmentsAdapter>().isEmpty()) {
            supportFragmentManager.commit {
                add(R.id.attachments, AttachmentsAdapter(), null)
            }
        }
        // The controller is read once, so every listener below works with the same instance.
        val navHost = navController
        with(binding as AMainBinding) {
            // Items map to destinations by id, and the returned result tells the bar whether to
            // mark the item as selected.
            bottomNavigation.setOnItemSelectedListener { NavigationUI.onNavDestinationSelected(it, navHost) }
            // The top-level screens that the bottom bar has no room for are in the top bar's overflow menu.
            topBar.inflateMenu(R.menu.menu_main_overflow)
            topBar.setOnMenuItemClickListener { NavigationUI.onNavDestinationSelected(it, navHost) }
            // The drawer (R.id.navigationHostFragment) opens from the top bar's navigation button, or with a swipe.
            topBar.setNavigationIcon(R.drawable.ic_menu_drawer)
            topBar.setNavigationContentDescription(R.string.drawer_open)
            topBar.setNavigationOnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
        }

        // Every destination change refreshes the badge, so each navigation makes a notifications
        // request while the user is signed in.
        navHost.addOnDestinationChangedListener { controller, destination, arguments ->
            refreshNotificationsStatus()
        }
        // The returned handle is kept so that onDestroy can stop these callbacks.
        sessionChanges = lazySession.value.onChange { refreshNotificationsStatus() }
        // 471 marks an in-app update the user has already declined
        if (AppPrefs.inAppUpdateCancelledVersionCode != 471) {
            val appUpdateInfoTask = getAppUpdateManager().appUpdateInfo
            getAppUpdateManager().registerListener(installStateListener)

            // An immediate update is tried before a flexible one. Both use request code 1, and
            // onActivityResult records a cancellation of it.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                when (appUpdateInfo.updateAvailability()) {
                    UpdateAvailability.UPDATE_AVAILABLE -> when {
                        appUpdateInfo.isImmediateUpdateAllowed ->
                            getAppUpdateManager().startUpdateFlowForResult(
                                appUpdateInfo,
                                this,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                1
                            )
                        appUpdateInfo.isFlexibleUpdateAllowed -> {
                            getAppUpdateManager().startUpdateFlowForResult(
                                appUpdateInfo,
                                this,
                                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(),
                                1
                            )
                        }
                        else -> {

                        }
                    }
                    else -> {

                    }
                }
            }
        }

        lifecycleScope.launch {
            get<ProfileStorage>().profile.collectLatest {
            }
        }

        // A link on the launching intent opens at once; SplashActivity passes its own launch link
        // through here.
        intent?.data?.let {
            handleDeepLink(it)
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    2
                )
            }
        }
        // Insets go on unchanged to the view's default handling.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            ViewCompat.onApplyWindowInsets(view, insets)
        }

        // Shared images are only handled when the activity was not relaunched from recents
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            when {
                // Only ACTION_SEND is handled. A signed-in user with an image stream goes to the
                // share screen, a signed-out user gets the auth screen, and an extra that isn't a
                // Uri is dropped.
                intent?.action == Intent.ACTION_SEND -> {
                    if (lazySession.value.isLoggedIn) {
                        if (intent.type?.startsWith("image/") == true) {
                            (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                                ViewUtils.navigateTo(navController, shareImageDirections(it))
                            }
                        }
                    } else {
                        startActivityForResult(
                            Intent(
                                this@MainActivity,
                                AuthActivity::class.java
                            ), -1, null
                        )
                    }
                }
            }
        }
    }

    /**
     * Only request code 1, the update flow, is handled. Cancelling it stores 471 so that the check
     * in onCreate is skipped on later starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    AppPrefs.inAppUpdateCancelledVersionCode = 471
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's Up item goes back through the top bar, the same path navigateUp takes.
            android.R.id.home -> {
                (binding as AMainBinding).topBar.goBack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        popupWindow?.dismiss()
        sessionChanges?.close()
        // Another MainActivity may already have replaced the shared listener, so it is reset to a
        // no-op only while it is still this screen's.
        if (messageDispatcher.listener === dispatcherListener) {
            messageDispatcher.listener = { _, _ -> }
        }
        getAppUpdateManager().unregisterListener(installStateListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While the progress overlay is visible, back only hides it and stays on the screen.
        when ((binding as AMainBinding).includeProgress.layoutProgress.visibility) {
            View.VISIBLE -> setProgressVisible(false)
            else -> super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // A flexible update that finished downloading while the app was away is offered again on
        // every resume.
        getAppUpdateManager().appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showSnackbar("Pobrano update", "Zainstaluj", LENGTH_INDEFINITE) { _ ->
                    getAppUpdateManager().completeUpdate()
                }
            }
        }

        // This runs on every resume, so onboarding keeps reopening until the profile's step
        // reaches FINISHED; a null profile or step skips it.
        lazySession.value.profile?.let {
            it.onboardingStep?.let { step ->
                if (step != OnboardingStep.FINISHED) {
                    startActivity(onboardingIntent(this, step = step))
                }
            }
        }

    }

    override fun onStop() {
        // Trims an overly long back stack before the activity goes to the background
        val stackCount = navController.currentBackStack.value.size
        // For example, 60 entries lead to 58 pops, while a stack of 50 or fewer is left as it is.
        if (stackCount > 50) {
            repeat(stackCount - 2) {
                navController.popBackStack()
            }
        }
        super.onStop()
    }

    /** The count of unread notifications, on the top bar's notifications item. */
    val notificationsBadge: BadgeDrawable by lazy {
        // The badge is created and attached to the top bar's communication item on first access,
        // which refreshNotificationsStatus triggers.
        BadgeDrawable.create(this).also { BadgeUtils.attachBadgeDrawable(it, (binding as AMainBinding).topBar, R.id.communication) }
    }

    /** The signed-in user's notifications status is read again; the badge shows its unread notifications, signed out none. */
    private fun refreshNotificationsStatus() {
        // A signed-out user gets a hidden badge and no request.
        if (!lazySession.value.isLoggedIn) {
            notificationsBadge.isVisible = false
            return
        }
        lifecycleScope.launch {
            // When the result carries no data, the counter and the badge keep their previous
            // values.
            val status = apiResult { get<FeedService>().notificationsStatus().data }.data ?: return@launch
            notificationsCounter.status = status
            notificationsCounter.lastCheckTime = System.currentTimeMillis()
            // For example, 3 entry and 2 tag notifications show 5 on the badge, and 0 plus 0 hides
            // it.
            val count = status.entryNotificationCount + status.tagNotificationCount
            notificationsBadge.number = count
            // A sign-out while the status was on its way leaves the badge hidden.
            notificationsBadge.isVisible = count > 0 && lazySession.value.isLoggedIn
        }
    }

    /**
     * The manager is created once on first use and shared by the update check, the install
     * listener and the snackbar actions.
     */
    fun getAppUpdateManager(): AppUpdateManager {
        return lazyAppUpdateManager.value
    }

    fun getBottomBar(): BottomNavigationView = bottomNavigation

    /** Opens link [linkId] at its comments. */
    fun openCommentsScreen(linkId: Int, isAdult: Boolean) {
        ViewUtils.navigateTo(navController, NavigateToLink(linkId, null, null, 0))
    }

    /** Opens link [linkId] at its comment [commentId]. */
    fun openPromotedCommentsScreen(linkId: Int, commentId: Int, isAdult: Boolean) {
        ViewUtils.navigateTo(navController, NavigateToLink(linkId, CommentDeeplinkArgs(commentId), null, 0))
    }

    /** Opens entry [entryId] with its comments. */
    fun openDiscussionScreen(entryId: Int, source: Any?, isAdult: Boolean) {
        // ActionOnlyNavDirections carries no arguments, so the delegating object keeps its action
        // id and replaces only the arguments with the entry's bundle.
        ViewUtils.navigateTo(navController, ActionOnlyNavDirections(R.id.entryDetails).let { directions ->
            object : NavDirections by directions {
                override val arguments = EntryDetailsArgs(entryId).toBundle()
            }
        })
    }

    /** Opens the survey form for the entry being written, on its [survey] when it has one. */
    fun createPoll(survey: SurveyAttachmentItem? = null) {
        ViewUtils.navigateTo(navController, object : NavDirections {
            override val actionId = R.id.createSurvey
            // The survey goes in under "surveyAttachment", and a null survey is still put into the
            // bundle.
            override val arguments = bundleOf("surveyAttachment" to survey)
        })
    }

    /**
     * Both selections are cleared before navigating, so a bucket or category chosen earlier
     * doesn't stay set when the home feed opens.
     */
    fun openHomepageFeed() {
        selectedBucket = null
        category = null
        ViewUtils.navigateTo(findNavController(R.id.navigationHost), FeedDirections(FeedType.HOMEPAGE, null, null))
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
