package createpassword

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the new-password screen: the [hash] that the e-mailed link carried. */
class CreatePasswordViewModel(val hash: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CreatePasswordViewModel(bundle.getString("hash")!!)
    }
}
