/*
 * Holds one comment received from the network, decoded with kotlinx.serialization and passed
 * between Android components through a hand-written Parcelable implementation. Besides the wire
 * fields, it carries mutable view-state flags (expanded text, survey results, removed censorship,
 * blacklisted expansion) that also travel through the parcel. The display helpers decide hiding,
 * age category and author colour. They do so by comparing the author with the parent, the parent's
 * link and usernameLogged, and by reading RemoteSettingsPrefs. writeToParcel and CREATOR must list
 * the fields in the same order, because a parcel carries no field names.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.R
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs

/**
 * Properties with defaults may be absent from the JSON and then take their default value.
 */
@Serializable
data class Comment(
    val editable: Boolean,
    val id: Int,
    val author: Author,
    val device: String,
    @SerialName("created_at") val createdAt: String,
    var voted: Int,
    val content: String,
    @SerialName("content_html") val contentHtml: String?,
    val media: Media,
    val adult: Boolean,
    val tags: List<String>,
    val favourite: Boolean,
    val deletable: Boolean,
    val slug: String,
    val blacklist: Boolean,
    val votes: Votes,
    val comments: Comments?,
    @SerialName("parent_id") var parentId: Int?,
    val parent: Parent,
    val deleted: DeletedType?,
    val resource: String,
    val actions: Actions,
    @SerialName("observed_discussion") val observedDiscussion: Boolean,
    var longTextExpanded: Boolean = false,
    var showSurveyResults: Boolean = false,
    var censorshipRemoved: Boolean = false,
    var blacklistedExpanded: Boolean = false,
    val fromDeeplink: Boolean = false,
) : TaldedorItem, Parcelable, ComparableItem {

    // Kept out of the constructor, so it is not part of equals, hashCode, toString or copy
    var usernameLogged: String = ""

    /**
     * For example, id 5 under a parent with id 3 gives "comment-5-3", so the same id under
     * different parents counts as a different item.
     */
    override val comparableId: String
        get() = "comment-$id-${parent.id}"

    /**
     * A data class toString covers only constructor properties, so flipping a view-state flag
     * changes this content while setting usernameLogged does not.
     */
    override val comparableContent: String
        get() = this.toString()

    /**
     * An entry comment is compared with the parent's author. Any other comment is compared with
     * the author of the parent's link when there is one, falling back to the parent's author.
     */
    fun isAuthorOfParent(): Boolean =
        if (isEntryComment()) {
            author.username == parent.author.username
        } else {
            parent.link?.let {
                author.username == it.author.username
            } ?: run {
                author.username == parent.author.username
            }
        }

    fun isEntryCommentOrParentEntry(): Boolean =
        resource == ResourceType.ENTRY_COMMENT.value || parent.isLinkComment

    fun isEntryComment(): Boolean =
        resource == ResourceType.ENTRY_COMMENT.value

    /**
     * censorshipRemoved overrides both settings. For example, an adult comment with show18 off is
     * hidden until censorshipRemoved is set, and then it shows.
     */
    fun shouldHide(): Boolean {
        if (censorshipRemoved) return false

        val should182 = adult && !RemoteSettingsPrefs.show18
        if (should182) return true

        val shouldNsfw = hasNsfwTag() && !RemoteSettingsPrefs.showNsfw
        if (shouldNsfw) return true

        return false
    }

    /**
     * The adult flag wins over any embed; with no embed, or an embed without a category, the
     * result is NONE.
     */
    fun getAgeCategory(): AgeCategory =
        if (adult) {
            AgeCategory.AGE_18
        } else {
            media.embed?.ageCategory ?: AgeCategory.NONE
        }

    @ColorRes
    fun getAuthorColor(): Int =
        when {
            author.username == usernameLogged -> R.color.orange_800 // User is comment author
            author.username == parent.author.username && parent.isLinkComment -> R.color.teal_900 // User is link comment author
            author.username == parent.author.username || author.username == parent.link?.author?.username -> R.color.green_800 // User is link comment or Mirko author
            else -> R.color.blue_900 // Typical comment
        }

    /**
     * Lowercasing each tag first makes "NSFW" and "Nsfw" match as well.
     */
    fun hasNsfwTag() = tags.any { it.lowercase() == TAG_NSFW }

    companion object {
        private const val TAG_NSFW = "nsfw"

        /**
         * Reads fields in exactly the order writeToParcel writes them, and each nullable field is
         * preceded by a 0/1 presence int. usernameLogged is not in the parcel, so a restored
         * instance keeps its initializer value until it is set again.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel): Comment = Comment(
                editable = parcel.readInt() != 0,
                id = parcel.readInt(),
                author = Author.CREATOR.createFromParcel(parcel),
                device = parcel.readString()!!,
                createdAt = parcel.readString()!!,
                voted = parcel.readInt(),
                content = parcel.readString()!!,
                contentHtml = parcel.readString(),
                media = parcelableCreator<Media>().createFromParcel(parcel),
                adult = parcel.readInt() != 0,
                tags = parcel.createStringArrayList()!!,
                favourite = parcel.readInt() != 0,
                deletable = parcel.readInt() != 0,
                slug = parcel.readString()!!,
                blacklist = parcel.readInt() != 0,
                votes = Votes.CREATOR.createFromParcel(parcel),
                comments = if (0 == parcel.readInt()) null else Comments.CREATOR.createFromParcel(
                    parcel
                ),
                parentId = if (0 == parcel.readInt()) null else parcel.readInt(),
                parent = Parent.CREATOR.createFromParcel(parcel),
                deleted = if (0 == parcel.readInt()) null else DeletedType.valueOf(parcel.readString()!!),
                resource = parcel.readString()!!,
                actions = Actions.CREATOR.createFromParcel(parcel),
                observedDiscussion = parcel.readInt() != 0,
                longTextExpanded = parcel.readInt() != 0,
                showSurveyResults = parcel.readInt() != 0,
                censorshipRemoved = parcel.readInt() != 0,
                blacklistedExpanded = parcel.readInt() != 0,
                fromDeeplink = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0 ints, which the creator turns back with != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(if (editable) 1 else 0)
        writeInt(id)
        author.writeToParcel(this, flags)
        writeString(device)
        writeString(createdAt)
        writeInt(voted)
        writeString(content)
        writeString(contentHtml)
        media.writeToParcel(this, flags)
        writeInt(if (adult) 1 else 0)
        writeStringList(tags)
        writeInt(if (favourite) 1 else 0)
        writeInt(if (deletable) 1 else 0)
        writeString(slug)
        writeInt(if (blacklist) 1 else 0)
        votes.writeToParcel(this, flags)
        // A 0 marks an absent value; a 1 means the object follows, matching the check in
        // createFromParcel.
        if (comments == null) {
            writeInt(0)
        } else {
            writeInt(1)
            comments.writeToParcel(this, flags)
        }
        if (parentId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // parentId is a var property, so Kotlin cannot smart-cast it after the null check,
            // hence the !!.
            writeInt(parentId!!.toInt())
        }
        parent.writeToParcel(this, flags)
        if (deleted == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The enum is stored by name and restored with valueOf, which finds only a constant
            // with that exact name.
            writeString(deleted.name)
        }
        writeString(resource)
        actions.writeToParcel(this, flags)
        writeInt(if (observedDiscussion) 1 else 0)
        // These view-state flags close the parcel and must stay in the same positions that the
        // creator reads them from.
        writeInt(if (longTextExpanded) 1 else 0)
        writeInt(if (showSurveyResults) 1 else 0)
        writeInt(if (censorshipRemoved) 1 else 0)
        writeInt(if (blacklistedExpanded) 1 else 0)
        writeInt(if (fromDeeplink) 1 else 0)
    }
}
