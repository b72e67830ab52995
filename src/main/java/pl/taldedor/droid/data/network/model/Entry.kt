/*
 * Models one feed entry decoded from JSON, together with local UI flags, and moves it between
 * Android components through a hand-written Parcel format. Derived properties work out the age
 * category, the tint colour and whether the entry is hidden from its fields, the logged-in
 * username and remote preferences. writeToParcel and CREATOR must write and read fields in exactly
 * the same order. withSurveyVote returns a copy with one vote added to a survey.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import comparable.ComparableItem
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.taldedor.droid.R
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import utils.replace
import java.util.Locale

@Serializable
data class Entry(
    // entry
    val editable: Boolean,
    val id: Int,
    // author
    val author: Author,
    // entry
    val device: String,
    @SerialName("created_at")
    val createdAt: String,
    var voted: Int,
    val content: String,
    @SerialName("content_html")
    val contentHtml: String?,
    val media: Media,
    val adult: Boolean,
    val tags: List<String>,
    val favourite: Boolean,
    val deletable: Boolean,
    // other
    val slug: String,
    // votes
    val votes: Votes,
    // comments
    val comments: Comments?,
    // parent
    @SerialName("parent_id")
    var parentId: Int?,
    val parent: Parent?,
    val deleted: Boolean?,
    // other
    val resource: String,
    // actions
    val actions: ActionsEntry,
    // other
    @SerialName("observed_discussion")
    val observedDiscussion: Boolean,
    var longTextExpanded: Boolean = false,
    var showSurveyResults: Boolean = false,
    var censorshipRemoved: Boolean = false,
) : TaldedorItem, Parcelable, ComparableItem {

  // local, serialized but left out of equals, hashCode, copy and the parcel
  var usernameLogged: String = ""

  /**
   * The adult flag wins over any embed rating. Otherwise the embed's category is used, or NONE
   * when there is no embed.
   */
  val ageCategory: AgeCategory
    get() = when (adult) {
      true -> AgeCategory.AGE_18
      else -> media.embed?.ageCategory ?: AgeCategory.NONE
    }

  /**
   * Returns false for the logged user's own entries. Since usernameLogged is not parcelled, it is
   * "" after a round trip, so the author comparison then always differs.
   */
  fun hasDonation(): Boolean {
    return if (usernameLogged != author.username) {
      author.donation?.entries == true
    } else {
      false
    }
  }

  fun hasComments(): Boolean {
    return comments?.items?.isNotEmpty() == true
  }

  fun hasNsfwTag(): Boolean {
    // Locale.ROOT lowercasing makes the match case-insensitive, so a tag of "NSFW" counts.
    return tags.any { it.lowercase(Locale.ROOT) == TAG_NSFW }
  }

  /**
   * censorshipRemoved overrides both checks. Otherwise the entry is hidden when it is adult and
   * show18 is off, or when it is tagged nsfw and showNsfw is off.
   */
  fun isHidden(): Boolean {
    return when {
      censorshipRemoved.not() -> when {
        adult && !RemoteSettingsPrefs.show18 -> true
        hasNsfwTag() && !RemoteSettingsPrefs.showNsfw -> true
        else -> false
      }

      else -> false
    }
  }

  /**
   * Top-level entries always use the entries colour. For replies, the logged-user check runs
   * first, so the user's reply to their own parent gets the author colour rather than the nested
   * colour.
   */
  val colorResId: Int
    get() = when (parent) {
      null -> R.color.taldedorColorEntries
      else -> when {
        author.username == usernameLogged -> R.color.taldedorColorAuthor
        author.username == parent.author.username -> R.color.taldedorColorNested
        else -> R.color.taldedorColorEntries
      }
    }

  /**
   * Uses the data-class toString, which covers constructor properties only, so a change to
   * usernameLogged does not alter this value.
   */
  override val comparableContent: String
    get() = this.toString()

  /**
   * For example, id 42 gives "entry-42".
   */
  override val comparableId: String
    get() = "entry-$id"

  /**
   * Booleans go out as 1/0 ints. Any reordering here must be mirrored in CREATOR, or every later
   * field is misread.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (editable) 1 else 0)
    parcel.writeInt(id)
    author.writeToParcel(parcel, flags)
    parcel.writeString(device)
    parcel.writeString(createdAt)
    parcel.writeInt(voted)
    parcel.writeString(content)
    parcel.writeString(contentHtml)
    media.writeToParcel(parcel, flags)
    parcel.writeInt(if (adult) 1 else 0)
    parcel.writeStringList(tags)
    parcel.writeInt(if (favourite) 1 else 0)
    parcel.writeInt(if (deletable) 1 else 0)
    parcel.writeString(slug)
    votes.writeToParcel(parcel, flags)
    // Each nullable field is written as a presence int (1 or 0), followed by the value only when
    // the int is 1.
    comments?.let {
      parcel.writeInt(1)
      it.writeToParcel(parcel, flags)
    } ?: kotlin.run { parcel.writeInt(0) }
    parentId?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: kotlin.run { parcel.writeInt(0) }
    parent?.let {
      parcel.writeInt(1)
      it.writeToParcel(parcel, flags)
    } ?: kotlin.run { parcel.writeInt(0) }
    deleted?.let {
      parcel.writeInt(1)
      parcel.writeInt(if (it) 1 else 0)
    } ?: kotlin.run { parcel.writeInt(0) }
    parcel.writeString(resource)
    actions.writeToParcel(parcel, flags)
    parcel.writeInt(if (observedDiscussion) 1 else 0)
    parcel.writeInt(if (longTextExpanded) 1 else 0)
    parcel.writeInt(if (showSurveyResults) 1 else 0)
    parcel.writeInt(if (censorshipRemoved) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    private const val TAG_NSFW = "nsfw"

    @JvmField
    val CREATOR = object : Parcelable.Creator<Entry> {
      override fun createFromParcel(parcel: Parcel): Entry {
        // Arguments are read positionally in the constructor order. The !! reads throw if a
        // required string was written as null. usernameLogged is left at its default of "".
        return Entry(
          parcel.readInt() != 0,
          parcel.readInt(),
          Author.CREATOR.createFromParcel(parcel),
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readInt(),
          parcel.readString()!!,
          parcel.readString(),
          parcelableCreator<Media>().createFromParcel(parcel),
          parcel.readInt() != 0,
          parcel.createStringArrayList()!!,
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readString()!!,
          Votes.CREATOR.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else Comments.CREATOR.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else parcel.readInt(),
          if (parcel.readInt() == 0) null else Parent.CREATOR.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
          parcel.readString()!!,
          ActionsEntry.CREATOR.createFromParcel(parcel),
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<Entry?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * If the answer id is not found, the survey passes through unchanged. For example, an answer
     * with count 4 in a survey totalling 10 becomes 5 and 11. The original entry is not modified.
     */
    fun withSurveyVote(entry: Entry, answerId: Int) = entry.copy(
      media = entry.media.copyWithSurvey(
        entry.media.survey?.let { Survey ->
          Survey.answers.find { it.id == answerId }?.let { answer ->
            Survey.withAnswers(
              answers = Survey.answers.replace(
                oldItem = answer,
                newItem = Answer.withCount(answer, answer.count + 1)
              ),
              count = Survey.count + 1
            )
          } ?: Survey
        }
      )
    )
  }
}
