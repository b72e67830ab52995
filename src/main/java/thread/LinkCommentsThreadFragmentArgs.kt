/*
 * Rebuilds the thread tab's arguments from a bundle: two ints, a nullable slug and a nullable
 * parcelable deep-link value.
 */
package thread

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The thread tab's arguments, as the link screen puts them in the tab's bundle. */
data class LinkCommentsThreadFragmentArgs(
    val linkId: Int,
    val commentId: Int,
    val slug: String?,
    val commentDeeplinkArgs: CommentDeeplinkArgs?,
) : NavArgs {
    /**
     * Bundle.getInt gives 0 for a missing key. The slug and the deep-link args come back null when
     * absent.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkCommentsThreadFragmentArgs(
            bundle.getInt("linkId"),
            bundle.getInt("commentId"),
            bundle.getString("slug"),
            BundleCompat.getParcelable(bundle, "commentDeeplinkArgs", CommentDeeplinkArgs::class.java),
        )
    }
}
