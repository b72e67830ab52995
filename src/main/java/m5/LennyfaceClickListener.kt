package m5

import android.view.View
import androidx.core.view.isVisible
import databinding.CommentEditorBinding

/** A tap on another of the editor's controls ([kind] 4: the adult mark) closes the lennyface panel. */
class LennyfaceClickListener(private val kind: Int, private val binding: CommentEditorBinding) : View.OnClickListener {
    override fun onClick(view: View) {
        binding.lennyfaceRecyclerView.isVisible = false
        binding.lennyfaceButton.isSelected = false
    }
}
