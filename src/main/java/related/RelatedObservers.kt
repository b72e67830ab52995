/*
 * Ties the related tab's fragment to its view model: each suspend function collects loading, items
 * or errors and mirrors it on the list or the parent's snackbar. Each runs until its coroutine is
 * cancelled.
 */
package related

import adapter.CompositeAdapter
import databinding.FragmentLinkRelatedBinding
import linkdetails.LinkDetailsHost
import pl.taldedor.droid.ui.link.related.LinkRelatedFragment

private val LinkRelatedFragment.views: FragmentLinkRelatedBinding
    get() = binding

private val LinkRelatedFragment.adapter: CompositeAdapter
    get() = views.relatedRecycler.adapter as CompositeAdapter

/** The list is dimmed while a page loads. */
suspend fun LinkRelatedFragment.observeRelatedState(): Unit = viewModel.loading.collect { loading ->
    views.relatedRecycler.alpha = if (loading) 0.5f else 1f
}

suspend fun LinkRelatedFragment.observeRelatedItems(): Unit = viewModel.items.collect {
    adapter.items = it
    adapter.notifyDataSetChanged()
}

/**
 * A message is dropped when the parent fragment is not a LinkDetailsHost.
 */
suspend fun LinkRelatedFragment.observeRelatedErrors(): Unit = viewModel.errors.collect {
    (parentFragment as? LinkDetailsHost)?.showSnackbarMessage(it)
}
