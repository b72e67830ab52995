/*
 * Gson maps the lowercase strings "host", "author" and "moderator" to these constants.
 */
package pl.taldedor.droid.data.network.model

import com.google.gson.annotations.SerializedName

enum class DeletedType {
    @SerializedName("host") HOST,
    @SerializedName("author") AUTHOR,
    @SerializedName("moderator") MODERATOR
}
