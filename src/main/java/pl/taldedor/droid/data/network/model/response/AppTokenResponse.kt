package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

/**
 * Holds an access token ([token]) and an optional [cookie]
 */
@Serializable
data class AppTokenResponse(val cookie: String?, val token: String)
