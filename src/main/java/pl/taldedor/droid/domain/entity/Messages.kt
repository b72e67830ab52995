/*
 * Serializable message thread: a user, their messages in decoded order, and an ActionsMessage. No
 * field has a default.
 */
package pl.taldedor.droid.domain.entity

import kotlinx.serialization.Serializable
import pl.taldedor.droid.data.network.model.ActionsMessage

@Serializable
data class Messages(
    val user: User,
    val messages: List<Message>,
    val actions: ActionsMessage
)
