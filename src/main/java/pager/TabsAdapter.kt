/*
 * Makes one page per notifications tab. It reads the fragment's getTabs afresh on each call, so
 * positions index that list.
 */
package pager

import androidx.viewpager2.adapter.FragmentStateAdapter
import pl.taldedor.droid.ui.communication.CommunicationFragment

/** The pages of [fragment]'s tabs. */
class TabsAdapter(private val fragment: CommunicationFragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = fragment.getTabs().size

    override fun createFragment(position: Int) = fragment.getTabs()[position].fragment()
}
