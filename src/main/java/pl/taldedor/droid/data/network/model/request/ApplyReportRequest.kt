/*
 * Serializable report request: a TypeReports type plus an id, with parentId written as parent_id
 * and defaulting to null.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ApplyReportRequest(
    val type: TypeReports,
    val id: String,
    @SerialName("parent_id")
    val parentId: String? = null
)
