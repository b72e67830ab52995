/*
 * Keeps the screen's notification settings and saves each change the user makes. settings holds
 * the screen's copy and stays null until the first successful load. Each handler builds a request
 * from that copy and queues it. observeChanges must be collected for anything to be saved. It
 * sends the queued requests one at a time, and keep writes each answer to RemoteSettingsPrefs and
 * replaces settings. SettingsBinding.show draws a settings value onto the screen.
 */
package notificationsettings

import androidx.lifecycle.ViewModel
import api.apiResult
import binding.SettingsBinding
import binding.ViewNotificationHeaderBinding
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import pl.taldedor.droid.data.network.model.request.UpdateSettingsRequest
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.droid.domain.entity.RemoteSettings
import pl.taldedor.droid.ui.settings.model.NotificationsAndPrivacySettings
import settings.SettingsRepository

/**
 * The account's notification settings: loaded from the server, each change the user makes saved
 * there at once; RemoteSettingsPrefs keeps what the server has.
 */
class NotificationsViewModel(private val repository: SettingsRepository) : ViewModel() {

    /**
     * While this is null, change ignores every input.
     */
    val settings = MutableStateFlow<NotificationsAndPrivacySettings?>(null)
    /**
     * Unlimited, so trySend never fails; requests wait here until observeChanges collects them.
     */
    private val changes = Channel<UpdateSettingsRequest>(Channel.UNLIMITED)

    /**
     * Only a value that apiResult returns is kept; otherwise settings stays as it was.
     */
    suspend fun loadSettings() {
        apiResult { repository.settings() }.data?.let(::keep)
    }

    /** Saves the changes one by one, in the order the user made them. */
    suspend fun observeChanges() = changes.receiveAsFlow().collect { request ->
        apiResult { repository.updateSettings(request) }.data?.let(::keep)
    }

    /**
     * The radio handlers send nothing when the value is already shown: with notificationsToMe at
     * 1, picking 1 sends nothing and picking 0 sends notificationsToMe = 0.
     */
    fun onNotificationsToMeChanged(value: Int) = change({ it.notificationsToMe == value }) { UpdateSettingsRequest(notificationsToMe = value) }
    fun onNotificationsTagsChanged(value: Int) = change({ it.notificationsTags == value }) { UpdateSettingsRequest(notificationsTags = value) }
    /**
     * The screen's system field is named notificationsApplication in the request and in
     * RemoteSettings.
     */
    fun onNotificationsSystemChanged(value: Int) = change({ it.notificationsSystem == value }) { UpdateSettingsRequest(notificationsApplication = value) }
    fun onNotificationsLinksChanged(value: Int) = change({ it.notificationsLinks == value }) { UpdateSettingsRequest(notificationsLinks = value) }
    fun onNotificationsDiscussionsChanged(value: Int) = change({ it.notificationsDiscussions == value }) { UpdateSettingsRequest(notificationsDiscussions = value) }
    /**
     * Toggles always send, and they negate the value in settings rather than the checkbox. Two
     * taps before the answer arrives therefore send the same value twice.
     */
    fun onNotificationsBlacklistUsersAllowClicked() = change({ false }) { UpdateSettingsRequest(notificationsBlacklistUsersAllow = !it.notificationsBlacklistUsersAllow) }
    fun onObserveMyLinksClicked() = change({ false }) { UpdateSettingsRequest(observeMyLinks = !it.observeMyLinks) }
    fun onObserveMyEntriesClicked() = change({ false }) { UpdateSettingsRequest(observeMyEntries = !it.observeMyEntries) }
    fun onObserveMyCommentsToLinksClicked() = change({ false }) { UpdateSettingsRequest(observeMyCommentsToLinks = !it.observeMyCommentsToLinks) }
    fun onShowObservedTagsClicked() = change({ false }) { UpdateSettingsRequest(showObservedTags = !it.showObservedTags) }
    /**
     * An Int flag, flipped by subtraction: 1 becomes 0 and 0 becomes 1.
     */
    fun onPmToMeClicked() = change({ false }) { UpdateSettingsRequest(pmToMe = 1 - it.pmToMe) }

    /** The agreements are changed on the website: the screen keeps its button hidden. */
    fun requestAgreementChange() = Unit

    /** Unless [unchanged], sends the change that [request] makes of the settings shown. */
    private fun change(unchanged: (NotificationsAndPrivacySettings) -> Boolean, request: (NotificationsAndPrivacySettings) -> UpdateSettingsRequest) {
        val current = settings.value ?: return
        if (!unchanged(current)) changes.trySend(request(current))
    }

    /**
     * The server's answer is the source: it fills the prefs, then replaces settings, which redraws
     * the screen.
     */
    private fun keep(remote: RemoteSettings) = with(remote) {
        RemoteSettingsPrefs.pmToMe = pmToMe
        RemoteSettingsPrefs.notificationsToMe = notificationsToMe
        RemoteSettingsPrefs.notificationsTags = notificationsTags
        RemoteSettingsPrefs.notificationsSystem = notificationsApplication
        RemoteSettingsPrefs.notificationsLinks = notificationsLinks
        RemoteSettingsPrefs.notificationsDiscussions = notificationsDiscussions
        RemoteSettingsPrefs.notificationsBlacklistUsersAllow = notificationsBlacklistUsersAllow
        RemoteSettingsPrefs.showObservedTags = showObservedTags
        RemoteSettingsPrefs.observeMyLinks = observeMyLinks
        RemoteSettingsPrefs.observeMyEntries = observeMyEntries
        RemoteSettingsPrefs.observeMyCommentsToLinks = observeMyCommentsToLinks
        // The arguments are positional, so their order must match NotificationsAndPrivacySettings'
        // parameters.
        settings.value = NotificationsAndPrivacySettings(
            showObservedTags, pmToMe, notificationsTags, notificationsToMe, notificationsApplication, notificationsLinks,
            notificationsBlacklistUsersAllow, notificationsDiscussions, observeMyLinks, observeMyEntries, observeMyCommentsToLinks,
        )
    }
}

/** The settings as the screen shows them. */
fun SettingsBinding.show(settings: NotificationsAndPrivacySettings) {
    notificationsToMe.show(settings.notificationsToMe)
    notificationsObservedTags.show(settings.notificationsTags)
    notificationsSystem.show(settings.notificationsSystem)
    notificationsLinks.show(settings.notificationsLinks)
    notificationsDiscussions.show(settings.notificationsDiscussions)
    notificationsBlacklistUsersAllowCheckbox.isChecked = settings.notificationsBlacklistUsersAllow
    observeMyLinksCheckbox.isChecked = settings.observeMyLinks
    observeMyEntriesCheckbox.isChecked = settings.observeMyEntries
    observeMyCommentsToLinksCheckbox.isChecked = settings.observeMyCommentsToLinks
    showObservedTagsCheckbox.isChecked = settings.showObservedTags
    // Any nonzero pmToMe shows as checked.
    pmToMeCheckbox.isChecked = settings.pmToMe != 0
}

/**
 * A nonzero value checks firstOption and zero checks secondOption; value 1 selects the first.
 */
private fun ViewNotificationHeaderBinding.show(value: Int) = (if (value != 0) firstOption else secondOption).setChecked(true)
