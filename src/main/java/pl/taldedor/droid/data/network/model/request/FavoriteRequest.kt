/*
 * Pairs a type string with an integer sourceId; not marked @Serializable.
 */
package pl.taldedor.droid.data.network.model.request

data class FavoriteRequest(
    val type: String,
    val sourceId: Int
)
