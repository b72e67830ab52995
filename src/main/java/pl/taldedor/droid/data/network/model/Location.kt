/*
 * Carries a filter string, a page number and an optional parent page, JSON-serializable with the
 * parent page under the parent_page key.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Location(
  val filter: String,
  val page: Int,
  @SerialName("parent_page") val parentPage: Int?
): Parcelable
