package upvotes

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.ui.link.upvotes.UpvotesType

/** The voters tab's arguments: link [linkId] and whether its up- or down-voters show. */
data class LinkUpvotesFragmentArgs(val linkId: Int, val type: UpvotesType) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LinkUpvotesFragmentArgs(
            bundle.getInt("linkId"),
            BundleCompat.getSerializable(bundle, "type", UpvotesType::class.java) ?: UpvotesType.UP,
        )
    }
}
