package listeners

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment

/** A pull on [fragment]'s list: [index] 25 loads the microblog again. */
class FragmentListener(private val index: Int, private val fragment: Fragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (index) {
            25 -> (fragment as MicroblogFragment).viewModel.refresh()
        }
    }
}
