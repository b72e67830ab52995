/*
 * Lists every action that can be offered for an item, plus the subsets offered for entries, links
 * and comments. Each constant is parcelled as its name alone, with CREATOR as its
 * Parcelable.Creator.
 */
package pl.taldedor.droid.ui.dialog.actions.model

import Ac.ActionItemCreator
import android.os.Parcel
import android.os.Parcelable

enum class ActionItem : Parcelable {
    SHARE,
    DOWNVOTE,
    UPVOTERS,
    COPY_SOURCE_ENTRY,
    COPY_SOURCE_LINK,
    COPY_SOURCE_COMMENT,
    COPY_CONTENT,
    REPORT,
    EDIT,
    DELETE,
    FAVORITE,
    UNFAVORITE,
    QUOTE,
    OBSERVE_DISCUSSION,
    REMOVE_OBSERVE_DISCUSSION;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the constant's name goes into the parcel, so renaming a constant changes what
        // parcels hold and what a reader has to match.
        dest.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionItem> = ActionItemCreator()

        /**
         * The entry and comment sets hold the same actions in the same order except for the
         * copy-source action. Links have no quote, upvoters or copy-content action, but add
         * downvote, share and the observe pair.
         */
        @JvmField
        val ENTRY_ACTIONS = arrayOf(
            QUOTE,
            COPY_CONTENT,
            COPY_SOURCE_ENTRY,
            UPVOTERS,
            FAVORITE,
            UNFAVORITE,
            REPORT,
            EDIT,
            DELETE
        )

        @JvmField
        val LINK_ACTIONS = arrayOf(
            EDIT,
            DELETE,
            DOWNVOTE,
            SHARE,
            OBSERVE_DISCUSSION,
            REMOVE_OBSERVE_DISCUSSION,
            COPY_SOURCE_LINK,
            FAVORITE,
            UNFAVORITE,
            REPORT
        )

        @JvmField
        val COMMENT_ACTIONS = arrayOf(
            QUOTE,
            COPY_CONTENT,
            COPY_SOURCE_COMMENT,
            UPVOTERS,
            FAVORITE,
            UNFAVORITE,
            REPORT,
            EDIT,
            DELETE
        )
    }
}
