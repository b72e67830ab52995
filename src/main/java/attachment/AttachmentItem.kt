package attachment

import comparable.ComparableItem
import java.util.UUID

/** An attachment of the editor: photo, embed or survey, once uploaded known by its [key]. */
interface AttachmentItem : ComparableItem {
    val uuid: UUID
    var key: String?
}
