package confirm

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.ui.security.confirm.ConfirmType

/** The arguments of the confirmation screen: the [type] of what it confirms. */
class ConfirmViewModel(val type: ConfirmType) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ConfirmViewModel(BundleCompat.getSerializable(bundle, "type", ConfirmType::class.java)!!)
    }
}
