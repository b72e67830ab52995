package link

import android.os.Bundle
import androidx.core.os.bundleOf
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The arguments of the link details screen: link [linkId], at a comment when one is given. */
class LinkDetailsArgs(val linkId: Int, val commentDeeplinkArgs: CommentDeeplinkArgs? = null) {
    fun toBundle(): Bundle = bundleOf("linkId" to linkId, "commentDeeplinkArgs" to commentDeeplinkArgs)
}
