/*
 * Drives the notifications and agreements settings screen. Header switches and checkboxes forward
 * each user action to NotificationsViewModel. Three coroutines in the view's lifecycle scope load
 * the settings, watch for changes and redraw the binding whenever a non-null settings value is
 * emitted. On Android 13 and later it also asks for the notification permission if it is missing,
 * first showing an explanatory dialog when the system says one is due. onResume reports a screen
 * view to Firebase Analytics.
 */
package pl.taldedor.droid.ui.settings.notifications

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import analytics.AnalyticsHolder

import base.BaseFragment

import binding.SettingsBinding

import com.google.firebase.analytics.FirebaseAnalytics

import com.afollestad.materialdialogs.MaterialDialog as AlertDialogBuilder
import com.afollestad.materialdialogs.ModalDialog as DialogTheme

import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.filterNotNull
import notificationsettings.NotificationsViewModel
import notificationsettings.show

import org.koin.androidx.viewmodel.ext.android.viewModel

import Wb.applyDialogStyle
import pl.taldedor.droid.R
import util.setupToolbar
import views.setupHeader

class NotificationsAndAgreementsSettingsFragment :
    BaseFragment<SettingsBinding>(SettingsBinding::inflate) {

    /**
     * Resolved lazily through Koin, so it is created on first access and scoped to this fragment.
     */
    val viewModel: NotificationsViewModel by viewModel()

    override fun onResume() {
        super.onResume()
        // Logs only when analytics is enabled and a tracker exists. Otherwise the screen view is
        // skipped without error.
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle()
                bundle.putString("screen_class", "NotificationsAndAgreementsSettingsFragment")
                bundle.putString("screen_name", "Notifications And Agreements Settings")
                (tracker.firebaseAnalytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar(binding.toolbar)
        binding.apply {
            // Each header gets the same on/off label pair and a callback that passes whatever
            // value setupHeader's callback supplies straight to the matching view-model handler.
            notificationsToMe.setupHeader(
                getString(R.string.notifications_on),
                getString(R.string.notifications_off)
            ) { viewModel.onNotificationsToMeChanged(it) }
            notificationsObservedTags.setupHeader(
                getString(R.string.notifications_on),
                getString(R.string.notifications_off)
            ) { viewModel.onNotificationsTagsChanged(it) }
            notificationsSystem.setupHeader(
                getString(R.string.notifications_on),
                getString(R.string.notifications_off)
            ) { viewModel.onNotificationsSystemChanged(it) }
            notificationsLinks.setupHeader(
                getString(R.string.notifications_on),
                getString(R.string.notifications_off)
            ) { viewModel.onNotificationsLinksChanged(it) }
            notificationsDiscussions.setupHeader(
                getString(R.string.notifications_on),
                getString(R.string.notifications_off)
            ) { viewModel.onNotificationsDiscussionsChanged(it) }
        }

        binding.apply {
            confirmAgreementsButton.setOnClickListener {
                viewModel.requestAgreementChange()
            }
            // Hidden from the start; its click listener stays attached, so it only acts if later
            // code makes the button visible.
            confirmAgreementsButton.visibility = View.GONE
            // These checkbox listeners pass no checked state, so each view-model handler decides
            // the new value itself.
            notificationsBlacklistUsersAllowCheckbox.setOnClickListener {
                viewModel.onNotificationsBlacklistUsersAllowClicked()
            }
            observeMyLinksCheckbox.setOnClickListener {
                viewModel.onObserveMyLinksClicked()
            }
            observeMyEntriesCheckbox.setOnClickListener {
                viewModel.onObserveMyEntriesClicked()
            }
            observeMyCommentsToLinksCheckbox.setOnClickListener {
                viewModel.onObserveMyCommentsToLinksClicked()
            }
            showObservedTagsCheckbox.setOnClickListener {
                viewModel.onShowObservedTagsClicked()
            }
            pmToMeCheckbox.setOnClickListener {
                viewModel.onPmToMeClicked()
            }
        }
        // The three calls are launched separately so a long-running load or observation cannot
        // block the others. All three are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loadSettings() }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.observeChanges() }
        // filterNotNull skips the empty state before settings arrive, and every later emission
        // redraws the whole binding.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.settings.filterNotNull().collect { binding.show(it) } }

        // The POST_NOTIFICATIONS runtime permission exists only from API 33 (Tiramisu); on older
        // versions this whole block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // activity is null when the fragment is detached, in which case no permission check
            // happens.
            activity?.let { hostActivity ->
                if (ContextCompat.checkSelfPermission(
                        hostActivity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // True after the user has denied the request once, so the dialog explains the
                    // request before asking again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        // Explain why the permission is needed before asking again
                        val dialog = AlertDialogBuilder(hostActivity, DialogTheme)
                        dialog.applyDialogStyle()
                        dialog.title(R.string.notification_permission_title)
                        dialog.message(R.string.notification_permission_message)
                        dialog.positiveButton(R.string.notification_permission_positive) {
                            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                        }
                        // The negative button has no callback, so declining closes the dialog
                        // without requesting the permission.
                        dialog.negativeButton(R.string.notification_permission_negative)
                        dialog.show()
                    } else {
                        // On a first request, or after a permanent denial, the app asks directly;
                        // after a permanent denial the system may show no prompt at all.
                        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    }
                }
            }
        }
    }
}
