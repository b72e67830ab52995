package handlers

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import observedstream.ObservedStreamFragmentArgs
import pl.taldedor.droid.ui.observed.ObservedFragment
import pl.taldedor.droid.ui.observed.ObservedType
import pl.taldedor.droid.ui.observed.stream.ObservedStreamFragment
import pl.taldedor.droid.ui.photo.PhotoPreviewFragment
import stream.showStream

/**
 * A click of [fragment]: [index] 10, a chosen tab, shows what the user observes of the observed screen's tab;
 * 15, a dialog button, lets the photo preview ask for the storage permission. As the tab and the dialog
 * callers both take it, it accepts any argument.
 */
class FragmentClickHandler(private val index: Int, private val fragment: Fragment) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (index) {
            10 -> with(fragment as ObservedFragment) {
                selectedTab = (arg as TabLayout.Tab).position
                val type = ObservedType.entries[selectedTab]
                showStream(type.name) { ObservedStreamFragment().apply { arguments = ObservedStreamFragmentArgs(type).toBundle() } }
            }
            15 -> (fragment as PhotoPreviewFragment).permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }
}
