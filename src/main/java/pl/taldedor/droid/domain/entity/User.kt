/*
 * Models a user profile that kotlinx.serialization decodes, mapping followers_qty to followersQty,
 * and that is parceled by hand. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order. Nullable Booleans are stored as a flag followed by 1 or 0. The display helpers turn
 * the stored color string into a theme-aware HTML font tag and map gender codes to fixed colors.
 */
package pl.taldedor.droid.domain.entity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import colors.toThemeColor
import comparable.ComparableItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class User(
        val username: String,
        val color: String,
        val gender: String?,
        val avatar: String,
        val admin: Boolean?,
        val banned: Boolean?,
        val blacklist: Boolean?,
        val removed: Boolean?,
        @SerialName("followers_qty")
        val followersQty: Int?
) : Parcelable, ComparableItem {

    override fun describeContents() = 0
    /**
     * This write order must match the reads in createFromParcel. gender has no flag because
     * writeString and readString carry null themselves.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(username)
        writeString(color)
        writeString(gender)
        writeString(avatar)
        // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
        if (admin == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // A present Boolean is written as 1 or 0, and the reader treats any nonzero value as
            // true.
            writeInt(if (admin) 1 else 0)
        }
        if (banned == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (banned) 1 else 0)
        }
        if (blacklist == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (blacklist) 1 else 0)
        }
        if (removed == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (removed) 1 else 0)
        }
        if (followersQty == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(followersQty)
        }
    }

    /**
     * TagNotification's generated toString includes this, so a parent's comparable content
     * reflects only the username.
     */
    override fun toString(): String = "@$username"

    fun toColoredHtml(resources: Resources): String {
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Dark mode is on only when the night bits equal UI_MODE_NIGHT_YES; undefined or NO gives
        // false.
        val darkModeOn = nightMode != Configuration.UI_MODE_NIGHT_UNDEFINED
                && nightMode != Configuration.UI_MODE_NIGHT_NO
                && nightMode == Configuration.UI_MODE_NIGHT_YES
        val color = color.toThemeColor(darkModeOn)
        return "<font color='$color'>$username</font>"
    }

    /**
     * "m" and "f" choose their own fixed colors, and null or any other gender value falls to the
     * third color.
     */
    fun getGenderColor(): Int = Color.parseColor(
            when (gender) {
                "m" -> "#46abf2"
                "f" -> "#f246d0"
                else -> "#e1e1e1"
            }
    )

    override val comparableId get() = username
    override val comparableContent get() = username

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User = with(parcel) {
                // The four Boolean slots and followersQty each read a flag first. username, color
                // and avatar use !!, so they throw if the parcel held null.
                User(
                        readString()!!,
                        readString()!!,
                        readString(),
                        readString()!!,
                        if (readInt() == 0) null else readInt() != 0,
                        if (readInt() == 0) null else readInt() != 0,
                        if (readInt() == 0) null else readInt() != 0,
                        if (readInt() == 0) null else readInt() != 0,
                        if (readInt() == 0) null else readInt()
                )
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }
}
