/*
 * Groups the optional photo, embed, survey and icon parts of an item, where any part may be null;
 * the class is JSON-serializable and parcelable.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Media(
  val photo: Photo?,
  val embed: Embed?,
  val survey: Survey?,
  val icon: Icon?
): Parcelable {
  /**
   * Keeps photo, embed and icon and replaces only the survey, so passing null drops it.
   */
  fun copyWithSurvey(survey: Survey?): Media {
    return Media(
      photo = photo,
      embed = embed,
      survey = survey,
      icon = icon
    )
  }
}
