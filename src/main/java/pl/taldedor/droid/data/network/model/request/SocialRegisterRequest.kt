/*
 * Request body for social registration; serialization encodes every primary-constructor property,
 * so gender is emitted even when left empty.
 */
package pl.taldedor.droid.data.network.model.request

import kotlinx.serialization.Serializable

/**
 * Having no defaults, all seven properties are required when decoding.
 */
@Serializable
data class SocialRegisterRequest(
    val username: String,
    val name: String,
    val city: String,
    val gender: String,
    val website: String,
    val rules: Boolean,
    val avatar: Boolean,
) {
    // Gender is always sent empty by the app.
    constructor(
        username: String,
        name: String,
        city: String,
        website: String,
        rules: Boolean,
        avatar: Boolean,
    ) : this(username, name, city, "", website, rules, avatar)
}
