package sheet

import android.view.View
import base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** The editor's sheet of [fragment]'s screen: [index] 1 puts the keyboard away when the sheet is lowered. */
class EditorSheetCallback(
    private val fragment: BaseFragment<*>,
    private val behavior: BottomSheetBehavior<*>,
    private val index: Int,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (index == 1 && (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN)) {
            fragment.hideKeyboard()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
