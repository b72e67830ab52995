/*
 * Pairs a username with note content for JSON serialization.
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class Note(
  val username: String,
  val content: String
) {
  /**
   * Returns a new note with the same username and the given content.
   */
  fun copyWithContent(content: String): Note {
    return Note(username = username, content = content)
  }
}
