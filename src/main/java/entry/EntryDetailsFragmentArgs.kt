package entry

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs
import pl.taldedor.droid.domain.entity.ItemEditArgs

/**
 * The entry screen's arguments: entry [entryId], at a comment when one is given, with a comment to
 * edit or a [quote] to start the editor with.
 */
data class EntryDetailsFragmentArgs(
    val entryId: Int,
    val commentDeeplinkArgs: CommentDeeplinkArgs? = null,
    val editArgs: ItemEditArgs? = null,
    val quote: String? = null,
) : NavArgs {
    fun toBundle(): Bundle =
        bundleOf("entryId" to entryId, "commentDeeplinkArgs" to commentDeeplinkArgs, "editArgs" to editArgs, "quote" to quote)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EntryDetailsFragmentArgs(
            bundle.getInt("entryId"),
            BundleCompat.getParcelable(bundle, "commentDeeplinkArgs", CommentDeeplinkArgs::class.java),
            BundleCompat.getParcelable(bundle, "editArgs", ItemEditArgs::class.java),
            bundle.getString("quote"),
        )
    }
}

/** The way to the entry screen with [args]. */
fun entryDirections(args: EntryDetailsFragmentArgs): NavDirections = object : NavDirections {
    override val actionId: Int = R.id.entryDetails
    override val arguments: Bundle = args.toBundle()
}
