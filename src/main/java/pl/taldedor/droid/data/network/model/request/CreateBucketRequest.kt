/*
 * Serializable body with title and query, declared as private var properties.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateBucketRequest(
        private var title: String,
        private var query: String
)
