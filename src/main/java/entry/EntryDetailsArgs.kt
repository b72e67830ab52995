package entry

import android.os.Bundle
import androidx.core.os.bundleOf
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The arguments of the entry details screen: entry [entryId], at a comment when one is given. */
class EntryDetailsArgs(val entryId: Int, val commentDeeplinkArgs: CommentDeeplinkArgs? = null) {
    fun toBundle(): Bundle = bundleOf("entryId" to entryId, "commentDeeplinkArgs" to commentDeeplinkArgs)
}
