package feedscreen

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The details of link [linkId], at [tab]; at a comment, or editing one, when given. */
class NavigateToLink(
    val linkId: Int,
    val commentDeeplinkArgs: CommentDeeplinkArgs?,
    val editArgs: Parcelable?,
    val tab: Int,
) : NavDirections {
    override val actionId: Int = R.id.linkDetails
    override val arguments: Bundle
        get() = bundleOf(
            "linkId" to linkId,
            "commentDeeplinkArgs" to commentDeeplinkArgs,
            "editArgs" to editArgs,
            "tab" to tab,
        )
}
