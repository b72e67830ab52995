/*
 * Holds one related item as parsed from JSON by kotlinx.serialization and lets it pass between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must handle
 * fields in the same order, with nested objects using their own parcel code. Any field added to
 * the constructor therefore needs a matching write and read at the same position. Two derived
 * properties give the effective age category and a non-null parent link title, and the
 * ComparableItem members supply an id and a content string for comparing items.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Related(
    val id: Int,
    val title: String,
    val author: Author,
    val media: Media,
    val source: SourceRelated,
    val votes: Votes,
    val voted: Int,
    var adult: Boolean,
    val editable: Boolean,
    val deletable: Boolean,
    val actions: RelatedActions,
    @SerialName("parent_link") var parentLink: ParentRelatedLink? = null,
    var censorshipRemoved: Boolean = false
) : Parcelable, ComparableItem {

    /**
     * An adult flag wins over the embed, so adult true gives AGE_18 whatever the embed reports;
     * otherwise a missing embed or embed category falls back to NONE.
     */
    val ageCategory: AgeCategory
        get() = if (adult) {
            AgeCategory.AGE_18
        } else {
            media.embed?.ageCategory ?: AgeCategory.NONE
        }

    val parentLinkText: String
        get() = parentLink?.title ?: ""

    override val comparableId: String get() = id.toString()
    /**
     * Data class toString covers every constructor property, including the mutable adult,
     * parentLink and censorshipRemoved, so changing any of them changes this string while
     * comparableId stays the same.
     */
    override val comparableContent: String get() = this.toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        author.writeToParcel(parcel, flags)
        media.writeToParcel(parcel, flags)
        source.writeToParcel(parcel, flags)
        votes.writeToParcel(parcel, flags)
        parcel.writeInt(voted)
        // Booleans are stored as ints 1 or 0 and read back as non-zero checks.
        parcel.writeInt(if (adult) 1 else 0)
        parcel.writeInt(if (editable) 1 else 0)
        parcel.writeInt(if (deletable) 1 else 0)
        actions.writeToParcel(parcel, flags)
        // A presence flag comes before the optional parent link: 0 means nothing follows and 1
        // means the link's own fields follow, and the reader checks the same flag first.
        if (parentLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parentLink?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (censorshipRemoved) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Related> = Creator()
    }

    class Creator : Parcelable.Creator<Related> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; the title string is asserted
         * non-null to match its non-null property.
         */
        override fun createFromParcel(parcel: Parcel): Related = Related(
            parcel.readInt(),
            parcel.readString()!!,
            Author.CREATOR.createFromParcel(parcel),
            parcelableCreator<Media>().createFromParcel(parcel),
            SourceRelated.CREATOR.createFromParcel(parcel),
            Votes.CREATOR.createFromParcel(parcel),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            RelatedActions.CREATOR.createFromParcel(parcel),
            parcel.readInt().let {
                // Only a flag of exactly 0 yields null; any other value reads a ParentRelatedLink
                // from the following bytes.
                if (it == 0) null else ParentRelatedLink.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Related?> = arrayOfNulls(size)
    }
}
