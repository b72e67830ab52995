package pl.taldedor.droid.data.network.model.request

import com.google.gson.annotations.SerializedName
import pl.taldedor.droid.data.network.model.EmbedRestrictionsForRequests

data class RelatedRequest(
  private val title: String,
  private val url: String,
  private val adult: Boolean,
  @SerializedName("embed") private val embedRestrictions: EmbedRestrictionsForRequests?,
)
