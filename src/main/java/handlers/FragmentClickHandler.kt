package handlers

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import observedstream.ObservedStreamFragmentArgs
import pl.taldedor.droid.ui.observed.ObservedFragment
import pl.taldedor.droid.ui.observed.ObservedType
import pl.taldedor.droid.ui.observed.stream.ObservedStreamFragment
import stream.showStream

/** A tab of [fragment] chosen: [index] 10 shows what the user observes of the observed screen's tab. */
class FragmentClickHandler(private val index: Int, private val fragment: Fragment) : (TabLayout.Tab) -> Unit {
    override fun invoke(tab: TabLayout.Tab) {
        when (index) {
            10 -> with(fragment as ObservedFragment) {
                selectedTab = tab.position
                val type = ObservedType.entries[tab.position]
                showStream(type.name) { ObservedStreamFragment().apply { arguments = ObservedStreamFragmentArgs(type).toBundle() } }
            }
        }
    }
}
