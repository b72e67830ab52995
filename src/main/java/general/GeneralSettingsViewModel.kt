package general

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import prefmodel.PrefModel

/**
 * The general settings, each kept under its name: the three switches of the screen, and the
 * choices of its dialogs (SettingDialogFragment), whose keys are their destinations' names.
 */
object GeneralSettingsPrefs : PrefModel() {
    var linksUpdate by booleanPref(true)
    var sensors by booleanPref(false)
    var reverseIncognito by booleanPref(false)
}

class GeneralSettingsViewModel : ViewModel() {

    val isLinksUpdateEnabled = setting("linksUpdate", true)
    val isSensorsEnabled = setting("sensors", false)
    val isReverseIncognito = setting("reverseIncognito", false)
    /** Set in the dialog of the remote analytics. */
    val analyticsCollection = setting("remoteAnalyticsDialog", true)

    fun setIsLinksUpdateEnabled(enabled: Boolean) {
        GeneralSettingsPrefs.linksUpdate = enabled
    }

    fun setEnableSensors(enabled: Boolean) {
        GeneralSettingsPrefs.sensors = enabled
    }

    fun setReverseIncognito(enabled: Boolean) {
        GeneralSettingsPrefs.reverseIncognito = enabled
    }

    /** The setting [key], now and each time it changes. */
    private fun setting(key: String, default: Boolean): Flow<Boolean> = callbackFlow {
        val preferences = GeneralSettingsPrefs.preferences
        val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key) trySend(preferences.getBoolean(key, default))
        }
        trySend(preferences.getBoolean(key, default))
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.conflate()
}
