package directions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.ui.feed.FeedType

/** The link feed of [type], of a bucket or a category when one is given. */
class FeedDirections(val type: FeedType, val category: Category?, val bucket: Bucket?) : NavDirections {
    override val actionId: Int = R.id.homepage
    override val arguments: Bundle
        get() = bundleOf("type" to type, "bucket" to bucket, "category" to category)
}
