/*
 * Models a link draft that is read from JSON, with updated_at mapped to updatedAt, and that is
 * parcelled and exposed as a ComparableItem. Only key and url are required. The parcel constructor
 * and writeToParcel must handle the same fields in the same order. Before adult, images and embed,
 * an int flag is written, 0 for null and 1 when a value follows.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LinkDraft(
        val key: String,
        val url: String,
        val title: String?,
        val description: String?,
        val adult: Boolean?,
        val tags: List<String>?,
        val images: List<Image>?,
        @SerialName("updated_at") val updatedAt: String?,
        val embed: EmbedRestrictions?
) : Parcelable, ComparableItem {
    /**
     * The id is only the key, so edits to the content leave it unchanged.
     */
    override val comparableId get() = key

    /**
     * Url, key, title, description, tags and images form the content, so edits to any of them
     * change it. For example, url "a", key "k" and the rest null give "a|k|null|null|null|null".
     */
    override val comparableContent get() = "$url|$key|$title|$description|$tags|$images"

    constructor(parcel: Parcel) : this(
            key = parcel.readString()!!,
            url = parcel.readString()!!,
            title = parcel.readString(),
            description = parcel.readString(),
            // a leading 0 marks a null value, otherwise the value follows
            adult = parcel.readInt().let { value -> if (value == 0) null else parcel.readInt() != 0 },
            tags = parcel.createStringArrayList(),
            images = parcel.takeIf { it.readInt() != 0 }?.let {
                // The size is written before the elements, so exactly that many Image records are
                // read. For example, flag 1, size 2 and then two url-and-flag pairs give a list of
                // two.
                val size = parcel.readInt()
                List(size) {
                    Image(parcel)
                }
            },
            updatedAt = parcel.readString(),
            embed = parcel.takeIf {
                // When the flag is 0, embed stays null and no further data is read.
                it.readInt() != 0
            }?.let { parcelableCreator<EmbedRestrictions>().createFromParcel(it) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(description)
        adult.let { value ->
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (value) 1 else 0)
            }
        }
        // writeStringList encodes a null list itself, and createStringArrayList reads it back, so
        // tags need no separate flag.
        parcel.writeStringList(tags)
        images.let { list ->
            if (list == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(list.size)
                list.forEach {
                    // Each image is written with its own url-then-flag layout, which the
                    // Image(parcel) constructor reads back.
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(updatedAt)
        embed.let { value ->
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The embed is written with its own writeToParcel and read back through its
                // creator from parcelableCreator.
                value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LinkDraft> {

        override fun createFromParcel(parcel: Parcel) = LinkDraft(parcel)

        override fun newArray(size: Int) = arrayOfNulls<LinkDraft?>(size)
    }

}
