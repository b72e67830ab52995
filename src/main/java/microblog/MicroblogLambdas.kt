package microblog

import adapters.EntryListAdapter
import com.google.android.material.tabs.TabLayout
import org.koin.core.parameter.emptyParametersHolder
import pl.taldedor.droid.ui.microblog.EntriesType
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment

/**
 * What the microblog hands to its lazies and listeners: [index] 5 a tap on the toolbar scrolls to
 * the top, 6 the view model's parameters, 7 the list's adapter, 8 the list's next page.
 */
class MicroblogFragmentActions<T>(private val fragment: MicroblogFragment, private val index: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (index) {
        5 -> fragment.binding.recyclerView.scrollToPosition(0)
        6 -> emptyParametersHolder()
        7 -> with(fragment.viewModel) { EntryListAdapter(::openEntry, ::vote, ::voteSurvey, ::refresh) }
        8 -> fragment.viewModel.nextPage()
        else -> throw IllegalArgumentException("no action $index")
    } as T
}

/** A tab of the microblog chosen: [index] 24 shows the entries of the tab's type. */
class MicroblogTabCallback(private val fragment: MicroblogFragment, private val index: Int) : (TabLayout.Tab) -> Unit {
    override fun invoke(tab: TabLayout.Tab) {
        (tab.tag as? EntriesType)?.let { fragment.viewModel.selectType(it) }
    }
}
