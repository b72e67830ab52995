/*
 * Response envelope holding a "data" payload and an alerts list that may be null.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DataResponse<T>(
    val data: T,
    val alerts: List<Alert>?
)
