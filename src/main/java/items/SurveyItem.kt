package items

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A survey made in the survey form: its [question] and [answers]. */
@Parcelize
data class SurveyItem(val question: String, val answers: List<String>) : Parcelable
