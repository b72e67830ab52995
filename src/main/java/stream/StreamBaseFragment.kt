package stream

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import databinding.FragmentStreamBinding
import kotlinx.coroutines.launch
import pl.taldedor.droid.R
import scroll.ScrollListener

/**
 * A page that lists a stream of [viewModel]: pulled down it loads again, scrolled down its next
 * page; a tap on an item opens its screen. The stream loads each time the page's view is made, so
 * what changed meanwhile (a favourite removed, say) shows.
 */
abstract class StreamBaseFragment : BaseFragment<FragmentStreamBinding>(FragmentStreamBinding::inflate) {

    abstract val viewModel: StreamViewModel

    override fun onViewCreated(view: View) {
        val adapter = StreamAdapter { viewModel.nextPage() }
        with(binding) {
            list.adapter = adapter
            list.addOnScrollListener(ScrollListener(list.layoutManager as LinearLayoutManager) { viewModel.nextPage() })
            swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.items.collect(adapter::submitList) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.isRefreshing.collect { binding.swipeRefresh.isRefreshing = it } }
        viewModel.refresh()
    }
}

/** A stream page whose view model comes from [provideViewModel]. */
abstract class StreamFragment : StreamBaseFragment() {
    abstract fun provideViewModel(): StreamViewModel

    override val viewModel: StreamViewModel
        get() = provideViewModel()
}

/** Shows the stream page that [page] makes under this screen's tabs, unless the page [tag] names is shown already. */
fun Fragment.showStream(tag: String, page: () -> Fragment) {
    if (childFragmentManager.findFragmentByTag(tag) == null) childFragmentManager.commitNow { replace(R.id.stream_container, page(), tag) }
}
