package linkdetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import pl.taldedor.droid.domain.entity.ItemEditArgs

/**
 * The link screen's arguments: link [linkId] at [tab], an item to edit, or a comment to show. A
 * link.LinkDetailsArgs bundle (a push) holds the link and the comment only.
 */
data class LinkDetailsFragmentArgs(
    val linkId: Int,
    val tab: Int = 0,
    val editArgs: ItemEditArgs? = null,
    val commentDeeplinkArgs: CommentDeeplinkArgs? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkDetailsFragmentArgs(
            bundle.getInt("linkId"),
            bundle.getInt("tab"),
            BundleCompat.getParcelable(bundle, "editArgs", ItemEditArgs::class.java),
            BundleCompat.getParcelable(bundle, "commentDeeplinkArgs", CommentDeeplinkArgs::class.java),
        )
    }
}
