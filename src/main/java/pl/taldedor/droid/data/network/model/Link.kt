/*
 * Holds one link item decoded from JSON by kotlinx.serialization, with the snake_case keys mapped
 * through @SerialName, and adds display helpers for dates, age category, alert count, NSFW tagging
 * and video sources. It implements Parcelable by hand: writeToParcel and CREATOR.createFromParcel
 * must handle fields in exactly the same order, and each nullable field is preceded by an int
 * presence flag. comparableId and comparableContent supply the identity and full content used by
 * ComparableItem.
 */
package pl.taldedor.droid.data.network.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.formatDate

@Serializable
data class Link(
  val editable: Boolean,
  val id: Int,
  @SerialName("created_at") val createdAt: String,
  @SerialName("published_at") val publishedAt: String?,
  val title: String,
  val slug: String,
  val description: String,
  val source: Source,
  val author: Author,
  val votes: Votes,
  var voted: Int,
  val comments: Comments,
  val tags: List<@JvmSuppressWildcards String>,
  val hot: Boolean,
  val adult: Boolean,
  val media: Media,
  val deletable: Boolean,
  val favourite: Boolean?,
  val recommended: Boolean?,
  val related: RelatedItems?,
  val resource: String,
  val actions: Actions,
  val alerts: List<ErrorAlert>?,
  val ama: Ama?,
  @SerialName("observed_discussion") val observedDiscussion: Boolean,
  var censorshipRemoved: Boolean = false,
) : TaldedorItem, Parcelable, ComparableItem {

  val isVideoSource: Boolean
    get() {
      // The substring checks are case-sensitive, so a label such as "YouTube" does not match.
      return source.label.contains("youtube") ||
        source.label.contains("streamable") ||
        source.label.contains("itemfix")
    }

  fun hasDraftRecommendation(): Boolean {
    // A null recommended counts as false, so this is true only when the link is explicitly
    // recommended and publishedAt is still unset.
    return recommended == true && publishedAt == null
  }

  fun getFormattedCreatedAt(context: Context): String {
    return formatDate(0, context, createdAt)
  }

  fun getFormattedPublishedAt(context: Context): String {
    // A null publishedAt yields an empty string rather than a formatted date.
    return publishedAt
      ?.let { formatDate(0, context, it) }
      .orEmpty()
  }

  fun hasNsfwTag(): Boolean {
    // Tags are lowercased so "NSFW" or "Nsfw" match, but equality is exact, so a tag like
    // "nsfw-art" does not.
    val lowercaseTags = tags.map { it.lowercase() }
    return lowercaseTags.any { it == TAG_NSFW }
  }

  fun getAgeCategory(): AgeCategory {
    return when {
      // adult takes precedence: when it is true, the result is AGE_18 whatever the embed's
      // category says.
      adult -> AgeCategory.AGE_18
      media.embed?.ageCategory != null -> media.embed.ageCategory
      else -> AgeCategory.NONE
    }
  }

  fun getAlertCount(): Int {
    // A null list or ama contributes 0; for example, 2 alerts plus an ama reporting 3 gives 5.
    return (alerts?.size ?: 0) + (ama?.getAlertCount() ?: 0)
  }

  override val comparableId: String
    get() = "link-$id"

  override val comparableContent: String
    get() = toString()

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // Booleans are written as 1 or 0 and read back as readInt() != 0.
    writeInt(if (editable) 1 else 0)
    writeInt(id)
    writeString(createdAt)
    // publishedAt may be null here, which is why the reader takes it without !!.
    writeString(publishedAt)
    writeString(title)
    writeString(slug)
    writeString(description)
    source.writeToParcel(dest, flags)
    author.writeToParcel(dest, flags)
    votes.writeToParcel(dest, flags)
    writeInt(voted)
    comments.writeToParcel(dest, flags)
    writeStringList(tags)
    writeInt(if (hot) 1 else 0)
    writeInt(if (adult) 1 else 0)
    media.writeToParcel(dest, flags)
    writeInt(if (deletable) 1 else 0)
    // Nullable values are prefixed with a presence flag
    if (favourite == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(if (favourite) 1 else 0)
    }
    if (recommended == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(if (recommended) 1 else 0)
    }
    if (related == null) {
      writeInt(0)
    } else {
      writeInt(1)
      related.writeToParcel(dest, flags)
    }
    writeString(resource)
    actions.writeToParcel(dest, flags)
    if (alerts == null) {
      writeInt(0)
    } else {
      writeInt(1)
      // The size comes before the elements so the reader can preallocate the list and know how
      // many to read.
      writeInt(alerts.size)
      for (alert in alerts) {
        alert.writeToParcel(dest, flags)
      }
    }
    if (ama == null) {
      writeInt(0)
    } else {
      writeInt(1)
      ama.writeToParcel(dest, flags)
    }
    writeInt(if (observedDiscussion) 1 else 0)
    // New fields must be appended at the same position in createFromParcel, or every later read
    // shifts.
    writeInt(if (censorshipRemoved) 1 else 0)
  }

  companion object {
    private const val TAG_NSFW = "nsfw"

    @JvmField val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
      override fun createFromParcel(parcel: Parcel): Link = with(parcel) {
        // Reads mirror writeToParcel one for one; an out-of-order read would misinterpret every
        // field after it.
        Link(
          editable = readInt() != 0,
          id = readInt(),
          createdAt = readString()!!,
          publishedAt = readString(),
          title = readString()!!,
          slug = readString()!!,
          description = readString()!!,
          source = Source.CREATOR.createFromParcel(this),
          author = Author.CREATOR.createFromParcel(this),
          votes = Votes.CREATOR.createFromParcel(this),
          voted = readInt(),
          comments = Comments.CREATOR.createFromParcel(this),
          tags = createStringArrayList()!!,
          hot = readInt() != 0,
          adult = readInt() != 0,
          media = parcelableCreator<Media>().createFromParcel(this),
          deletable = readInt() != 0,
          favourite = if (readInt() == 0) null else readInt() != 0,
          recommended = if (readInt() == 0) null else readInt() != 0,
          related = if (readInt() == 0) null else RelatedItems.CREATOR.createFromParcel(this),
          resource = readString()!!,
          actions = Actions.CREATOR.createFromParcel(this),
          alerts = if (readInt() == 0) {
            null
          } else {
            val size = readInt()
            val list = ArrayList<ErrorAlert>(size)
            for (i in 0 until size) {
              list.add(parcelableCreator<ErrorAlert>().createFromParcel(this))
            }
            list
          },
          ama = if (readInt() == 0) null else Ama.CREATOR.createFromParcel(this),
          observedDiscussion = readInt() != 0,
          censorshipRemoved = readInt() != 0,
        )
      }

      override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
    }
  }
}
