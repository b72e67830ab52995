package restrictions

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Hears whether [fragment]'s editor may be used: [index] 18 hides the restricted editor's sheet, else lowers it. */
class RestrictionsChangeListener(
    private val fragment: Fragment,
    private val index: Int,
    private val behavior: BottomSheetBehavior<*>,
) : (Boolean) -> Unit {
    override fun invoke(restricted: Boolean) {
        behavior.state = if (restricted) BottomSheetBehavior.STATE_HIDDEN else BottomSheetBehavior.STATE_COLLAPSED
    }
}
