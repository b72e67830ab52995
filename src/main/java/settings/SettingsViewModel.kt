package settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs

/**
 * The settings' own parts: whether someone is signed in (as it changes, by signing in or out
 * elsewhere too), signing out, and the day or night mode, kept in LocalSettingsPrefs as the app's
 * start reads it.
 */
class SettingsViewModel(private val repository: SettingsRepository) : ViewModel() {

    val isLoggedIn: Flow<Boolean> = callbackFlow {
        val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(AppPrefs.userToken != null) }
        trySend(AppPrefs.userToken != null)
        AppPrefs.preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { AppPrefs.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    val nightMode = MutableStateFlow(
        when {
            LocalSettingsPrefs.systemDayNightMode -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            LocalSettingsPrefs.dayMode -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_YES
        }
    )

    /** The version's tap shows or hides the details that help find faults (the debug settings). */
    fun onVersionClick() {
        LocalSettingsPrefs.showDebugErrors = !LocalSettingsPrefs.showDebugErrors
    }

    fun onLogout() = viewModelScope.launch { runCatching { repository.logout() } }

    fun setDefaultNightMode(mode: Int) {
        LocalSettingsPrefs.systemDayNightMode = mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        if (mode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) LocalSettingsPrefs.dayMode = mode == AppCompatDelegate.MODE_NIGHT_NO
        nightMode.value = mode
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
