/*
 * Holds a list of EJBlock values, and Moshi is asked to generate its adapter.
 */
package pl.taldedor.droid.data.network.model

import com.squareup.moshi.JsonClass
import work.upstarts.editorjskit.models.EJBlock

@JsonClass(generateAdapter = true)
data class EJResponse(
    val blocks: List<EJBlock>,
)
