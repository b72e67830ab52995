package survey

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import items.SurveyItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import pl.taldedor.droid.ui.editor.model.SurveyAttachmentItem

/** The survey form's arguments: the survey to edit, else a new one. */
data class CreateSurveyFragmentArgs(val surveyAttachment: SurveyAttachmentItem? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            CreateSurveyFragmentArgs(BundleCompat.getParcelable(bundle, "surveyAttachment", SurveyAttachmentItem::class.java))
    }
}

/** One answer of the survey, as typed. */
data class SurveyAnswer(var text: String)

/** The survey being made: its question and [answers]; [save] hands it back and closes the form. */
class CreateSurveyViewModel : ViewModel() {
    private var question = ""
    val answers = mutableListOf<SurveyAnswer>()

    private val answersState = MutableStateFlow<List<SurveyAnswer>>(emptyList())
    val answersUpdate: Flow<List<SurveyAnswer>> = answersState

    private val closeEvents = Channel<SurveyItem>(Channel.BUFFERED)
    val closeScreen: Flow<SurveyItem> = closeEvents.receiveAsFlow()

    fun setQuestion(text: String) {
        question = text
    }

    fun addAnswer() {
        answers.add(SurveyAnswer(""))
    }

    fun removeAnswer(position: Int) {
        answers.removeAt(position)
    }

    /** Shows the answers as they are now. */
    fun adapterListUpdate() {
        answersState.value = answers.toList()
    }

    /** Starts the answers anew: two empty ones. */
    fun clearData() {
        answers.clear()
        repeat(2) { addAnswer() }
    }

    /** The survey, without its empty answers, goes back to the entry form. */
    fun save() {
        closeEvents.trySend(SurveyItem(question.trim(), answers.map { it.text.trim() }.filter { it.isNotEmpty() }))
    }
}
