package upvotes

import adapter.CompositeAdapter
import adapter.adapterDelegate
import databinding.FragmentLinkUpvotesBinding
import databinding.ItemListUpvoterBinding
import linkdetails.LinkDetailsHost
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.ui.link.upvotes.LinkUpvotesFragment
import util.formatDate

/** A voter's row: avatar, name and when they voted. */
fun upvoteAdapterDelegate(viewModel: LinkUpvotesViewModel) =
    adapterDelegate<Upvote, ItemListUpvoterBinding>(ItemListUpvoterBinding::inflate) { upvote ->
        avatar.setAvatarImageUrl(upvote.user.avatar)
        username.text = upvote.user.username
        date.text = formatDate(0, root.context, upvote.createdAt)
    }

private val LinkUpvotesFragment.views: FragmentLinkUpvotesBinding
    get() = binding

private val LinkUpvotesFragment.adapter: CompositeAdapter
    get() = views.upvotesRecycler.adapter as CompositeAdapter

/** The list is dimmed while a page loads. */
suspend fun LinkUpvotesFragment.observeUpvotesState(): Unit = viewModel.loading.collect { loading ->
    views.upvotesRecycler.alpha = if (loading && adapter.itemCount == 0) 0.5f else 1f
}

suspend fun LinkUpvotesFragment.observeUpvotesItems(): Unit = viewModel.items.collect {
    adapter.items = it
    adapter.notifyDataSetChanged()
}

suspend fun LinkUpvotesFragment.observeUpvotesErrors(): Unit = viewModel.errors.collect {
    (parentFragment as? LinkDetailsHost)?.showSnackbarMessage(it)
}

/** A vote on the link shows in its voters. */
suspend fun LinkUpvotesFragment.observeUpvotesRefresh(): Unit = viewModel.events.votesChanged.collect {
    viewModel.refresh()
}

/** The list is labelled with the kind of voters it shows. */
suspend fun LinkUpvotesFragment.observeUpvotesType(): Unit = viewModel.type.collect { type ->
    views.upvotesRecycler.contentDescription = type.value
}
