/*
 * Wraps any serializable payload under one "data" field for a request body.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DataRequest<T>(var data: T)
