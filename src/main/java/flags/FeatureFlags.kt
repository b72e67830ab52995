package flags

import pl.taldedor.droid.data.persistence.LocalSettingsPrefs

/** Whether the settings that help find faults show: while the app shows its debug error details. */
class FeatureFlags {
    fun isEnabled(): Boolean = LocalSettingsPrefs.showDebugErrors
}
