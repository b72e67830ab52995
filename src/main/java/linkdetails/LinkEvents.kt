package linkdetails

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import pl.taldedor.droid.data.network.model.Comment

/**
 * What a link's tabs and the link screen tell each other: a comment's thread to open, a comment
 * to edit, to reply to or whose actions to offer, that the editor sent a comment, and that the
 * comments or the link's votes changed.
 */
class LinkEvents {
    val threads = Channel<Pair<String, Int>>(Channel.BUFFERED)
    val edits = Channel<Comment>(Channel.BUFFERED)
    val replies = Channel<Comment>(Channel.BUFFERED)
    val actions = Channel<Comment>(Channel.BUFFERED)
    val commentsChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val votesChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val commentSent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
