package linkadd

import android.os.Bundle
import androidx.navigation.NavArgs

/** The first step of adding a link takes no arguments. */
class AddLinkFragmentArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddLinkFragmentArgs()
    }
}
