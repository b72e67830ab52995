package routes

import entry.EntryDetailsFragmentArgs
import entry.entryDirections
import feedscreen.NavigateToLink
import pl.taldedor.droid.domain.entity.CommentDeeplinkArgs

/** The way to link [linkId], at the comment that [comment] names when given. */
fun linkDirections(linkId: Int, comment: CommentDeeplinkArgs?) = NavigateToLink(linkId, comment, null, 0)

/** The way to entry [entryId], at the comment that [comment] names when given. */
fun entryDirections(entryId: Int, comment: CommentDeeplinkArgs?) = entryDirections(EntryDetailsFragmentArgs(entryId, comment))
