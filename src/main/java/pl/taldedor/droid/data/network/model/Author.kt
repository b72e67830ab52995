/*
 * Represents a user profile that is decoded by kotlinx.serialization and passed between Android
 * components as a Parcelable with a hand-written parcel format. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. The nullable blacklist and donation
 * values are each preceded by a 1/0 presence flag. The ComparableItem members key the user by
 * username and compare content through the data class string form.
 */
package pl.taldedor.droid.data.network.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.response.ProfileResponse

@Serializable
data class Author(
    val username: String,
    val company: Boolean,
    val gender: String?,
    val avatar: String,
    val online: Boolean,
    val status: String,
    val color: String,
    val follow: Boolean,
    val verified: Boolean,
    val blacklist: Boolean?,
    val donation: ProfileResponse.Donation?,
) : Parcelable, ComparableItem {
    /**
     * Returns a new Author that matches this one except for follow, the same result as copy(follow
     * = follow).
     */
    fun copyWithFollow(follow: Boolean): Author {
        return Author(
            this.username,
            this.company,
            this.gender,
            this.avatar,
            this.online,
            this.status,
            this.color,
            follow,
            this.verified,
            this.blacklist,
            this.donation
        )
    }

    /**
     * Maps gender m or f to a fixed hex colour and anything else, including null, to a light grey,
     * then parses it into an ARGB int.
     */
    fun getGenderColor(): Int {
        val gColor = when (gender) {
            "m" -> "#46abf2"
            "f" -> "#f246d0"
            else -> "#e1e1e1"
        }
        return Color.parseColor(gColor)
    }

    /**
     * Non-null strings are asserted with !!, so a parcel holding null for username, avatar, status
     * or color throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcelableCreator<ProfileResponse.Donation>().createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeInt(if (company) 1 else 0)
        parcel.writeString(gender)
        parcel.writeString(avatar)
        parcel.writeInt(if (online) 1 else 0)
        parcel.writeString(status)
        parcel.writeString(color)
        parcel.writeInt(if (follow) 1 else 0)
        parcel.writeInt(if (verified) 1 else 0)
        // A presence flag lets the reader restore null: blacklist true writes 1 then 1, while null
        // writes only 0.
        if (blacklist != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (blacklist) 1 else 0)
        } else parcel.writeInt(0)
        if (donation != null) {
            parcel.writeInt(1)
            donation.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The data class toString includes every constructor field, so a change to any field alters
     * comparableContent while comparableId stays fixed.
     */
    override val comparableId: String get() {
        return this.username
    }

    override val comparableContent: String? get() {
        return this.toString()
    }


    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
