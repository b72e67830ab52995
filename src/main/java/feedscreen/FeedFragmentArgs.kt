/*
 * Rebuilds the feed screen's arguments from a navigation bundle, giving the homepage feed with no
 * bucket or category when keys are absent.
 */
package feedscreen

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.ui.feed.FeedType

/** The arguments of the feed screen. */
data class FeedFragmentArgs(
    val type: FeedType = FeedType.HOMEPAGE,
    val bucket: Bucket? = null,
    val category: Category? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeedFragmentArgs {
            // The app's class loader lets the bundle rebuild the Bucket and Category parcelables.
            bundle.classLoader = FeedFragmentArgs::class.java.classLoader
            // A missing type falls back to HOMEPAGE, matching the constructor default.
            return FeedFragmentArgs(
                type = BundleCompat.getSerializable(bundle, "type", FeedType::class.java) ?: FeedType.HOMEPAGE,
                bucket = BundleCompat.getParcelable(bundle, "bucket", Bucket::class.java),
                category = BundleCompat.getParcelable(bundle, "category", Category::class.java),
            )
        }
    }
}
