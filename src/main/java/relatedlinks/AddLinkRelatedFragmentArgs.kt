/*
 * Carries the related-link draft in a Bundle: toBundle writes under the keys that fromBundle reads
 * back.
 */
package relatedlinks

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import pl.taldedor.droid.ui.link.add.related.RelatedLink

/** The related links screen's arguments: the draft's [related] links, or [isLoading] while they come. */
data class AddLinkRelatedFragmentArgs(val related: List<RelatedLink>, val isLoading: Boolean) : NavArgs {
    /**
     * The list is copied into an ArrayList so the Bundle can hold it as a parcelable list.
     */
    fun toBundle() = bundleOf("related" to ArrayList(related), "isLoading" to isLoading)

    companion object {
        // A missing list reads back as empty, and a missing flag as false.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddLinkRelatedFragmentArgs(
            BundleCompat.getParcelableArrayList(bundle, "related", RelatedLink::class.java).orEmpty(),
            bundle.getBoolean("isLoading"),
        )
    }
}
