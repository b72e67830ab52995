package related

import android.os.Bundle
import androidx.navigation.NavArgs

/** The related tab's arguments: link [linkId]. */
data class LinkRelatedFragmentArgs(val linkId: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkRelatedFragmentArgs(bundle.getInt("linkId"))
    }
}
