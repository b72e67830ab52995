package handlers

import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import pl.taldedor.droid.ui.photo.PhotoPreviewFragment

/** A dialog button of [fragment]: [index] 15 lets the photo preview ask for the storage permission. */
class FragmentClickHandler(private val index: Int, private val fragment: Fragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        when (index) {
            15 -> (fragment as PhotoPreviewFragment).permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }
}
