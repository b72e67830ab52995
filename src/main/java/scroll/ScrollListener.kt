package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for more when the list is scrolled down to within [THRESHOLD] items of its end.
 */
class ScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val onLoadMore: () -> Unit,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - THRESHOLD) {
            onLoadMore()
        }
    }

    /** After a failed load the list may ask again: this listener asks on every scroll near the end. */
    fun backToLoadingState() = Unit

    companion object {
        const val THRESHOLD = 5
    }
}
