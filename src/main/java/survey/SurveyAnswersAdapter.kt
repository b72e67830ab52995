/*
 * Edits SurveyAnswer objects in place. Each row's text watcher writes the typed text straight into
 * the answer its holder points to, so the list's objects keep the current text with no callback. A
 * delete only reports the row's position, and the caller changes the list.
 */
package survey

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemSurveyAnswerBinding

/** The survey's answers, each typed in its own row; a row's delete button hands its position to [onRemove]. */
class SurveyAnswersAdapter(private val onRemove: (Int) -> Unit) :
    ListAdapter<SurveyAnswer, SurveyAnswersAdapter.Holder>(Diff) {

    class Holder(val binding: ItemSurveyAnswerBinding) : RecyclerView.ViewHolder(binding.root) {
        var answer: SurveyAnswer? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemSurveyAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
            binding.answerInput.doAfterTextChanged { text -> answer?.text = text.toString() }
            // The position is read at tap time, so it follows any moves since the row was bound.
            binding.removeButton.setOnClickListener { onRemove(bindingAdapterPosition) }
        }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Unhooking the answer first means the change callback that setText fires writes into
        // nothing, not into the answer this recycled holder showed before.
        holder.answer = null
        holder.binding.answerInput.setText(getItem(position).text)
        holder.answer = getItem(position)
    }

    private object Diff : DiffUtil.ItemCallback<SurveyAnswer>() {
        /**
         * Rows match only by identity, and their contents always count as equal. A new list
         * therefore never rebinds a kept answer, so text the user is typing stays untouched.
         */
        override fun areItemsTheSame(oldItem: SurveyAnswer, newItem: SurveyAnswer) = oldItem === newItem
        override fun areContentsTheSame(oldItem: SurveyAnswer, newItem: SurveyAnswer) = true
    }
}
