/*
 * Holds a link being added or edited as an immutable value that can be passed in a Bundle through
 * the generated Parcelable code; Gson maps the JSON key updated_at to updatedAt, and only url and
 * linkFormType are non-null.
 */
package pl.taldedor.droid.ui.link.add.form.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import linkform.LinkFormType
import linkform.LinkImage
import pl.taldedor.droid.data.network.model.EmbedRestrictions

@Parcelize
data class LinkForm(
    val id: Int?,
    val key: String?,
    val url: String,
    val title: String?,
    val description: String?,
    val adult: Boolean?,
    val tags: List<String>?,
    val images: List<LinkImage>?,
    @SerializedName("updated_at") val updatedAt: String?,
    val linkFormType: LinkFormType,
    val embedRestrictions: EmbedRestrictions?
) : Parcelable {

    companion object
}
