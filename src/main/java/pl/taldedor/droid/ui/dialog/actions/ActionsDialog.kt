/*
 * Reads a list of ActionItem from the ACTIONS argument and adds one plain text row for each
 * action, with its text chosen by label. Tapping a row sets the fragment result RESULT on the
 * parent fragment manager, with the chosen action under ACTION, and then dismisses the sheet. The
 * caller listens for that key to act on the choice.
 */
package pl.taldedor.droid.ui.dialog.actions

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import base.BaseBottomSheetDialogFragment
import databinding.DialogActionsBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem

/**
 * The action sheet: one row for each of its actions; the chosen one is the fragment result
 * [RESULT] with the action under [ACTION].
 */
class ActionsDialog : BaseBottomSheetDialogFragment<DialogActionsBinding>(DialogActionsBinding::inflate) {

    override fun onViewCreated(view: View) {
        // A missing ACTIONS entry gives an empty sheet, but requireArguments still throws when the
        // fragment has no arguments at all.
        val actions = BundleCompat.getParcelableArrayList(requireArguments(), ACTIONS, ActionItem::class.java).orEmpty()
        actions.forEach { action ->
            val row = LayoutInflater.from(requireContext())
                .inflate(android.R.layout.simple_list_item_1, binding.actionsList, false) as TextView
            row.setText(label(action))
            row.setOnClickListener {
                // An unread result under the same key is replaced by this one.
                parentFragmentManager.setFragmentResult(RESULT, bundleOf(ACTION to action))
                dismiss()
            }
            binding.actionsList.addView(row)
        }
    }

    companion object {
        const val RESULT = "ACTIONS"
        const val ACTION = "action"
        const val ACTIONS = "actions"

        /**
         * The when has no else, so each ActionItem needs a branch; the three copy-source actions
         * share one label.
         */
        fun label(action: ActionItem): Int = when (action) {
            ActionItem.SHARE -> R.string.action_share
            ActionItem.DOWNVOTE -> R.string.action_downvote
            ActionItem.UPVOTERS -> R.string.action_upvoters
            ActionItem.COPY_SOURCE_ENTRY, ActionItem.COPY_SOURCE_LINK, ActionItem.COPY_SOURCE_COMMENT -> R.string.action_copy_source
            ActionItem.COPY_CONTENT -> R.string.action_copy_content
            ActionItem.REPORT -> R.string.action_report
            ActionItem.EDIT -> R.string.action_edit
            ActionItem.DELETE -> R.string.action_delete
            ActionItem.FAVORITE -> R.string.action_favorite
            ActionItem.UNFAVORITE -> R.string.action_unfavorite
            ActionItem.QUOTE -> R.string.action_quote
            ActionItem.OBSERVE_DISCUSSION -> R.string.action_observe
            ActionItem.REMOVE_OBSERVE_DISCUSSION -> R.string.action_stop_observing
        }
    }
}
