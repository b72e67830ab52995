package microblog

import android.os.Bundle
import androidx.navigation.NavArgs

/** The microblog's arguments: a title and a subtitle for its header, when it is opened with them. */
data class MicroblogFragmentArgs(val headerState: String? = null, val headerInfo: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MicroblogFragmentArgs(bundle.getString("headerState"), bundle.getString("headerInfo"))
    }
}
