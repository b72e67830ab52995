package blacklistsettings

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs

/** A tab of the blacklists: its title and how its page is made. */
class BlacklistTab(@StringRes val titleRes: Int, val factory: () -> Fragment)

/** The blacklists, opened at tab [tabIndex]. */
data class SettingsBlacklistFragmentArgs(val tabIndex: Int = 0) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SettingsBlacklistFragmentArgs(bundle.getInt("tabIndex"))
    }
}
