package linkcomments

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The comments tab's arguments, as the link screen puts them in the tab's bundle. */
data class LinkCommentsFragmentArgs(
    val linkId: Int,
    val slug: String?,
    val commentDeeplinkArgs: CommentDeeplinkArgs?,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkCommentsFragmentArgs(
            bundle.getInt("linkId"),
            bundle.getString("slug"),
            BundleCompat.getParcelable(bundle, "commentDeeplinkArgs", CommentDeeplinkArgs::class.java),
        )
    }
}
