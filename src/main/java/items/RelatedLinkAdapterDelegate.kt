package items

import adapter.adapterDelegate
import databinding.ItemListRelatedBinding
import pl.taldedor.droid.data.network.model.Author
import pl.taldedor.droid.data.network.model.Related

/**
 * A related link's row: its votes with the buttons that vote it up (1) or down (-1), its title
 * (a tap opens it) and its source (a tap opens the source's site); a long tap shares it.
 */
fun relatedLinkAdapterDelegate(
    onLinkClick: (Related) -> Unit,
    onVoteClick: (Related, Int) -> Unit,
    onAuthorClick: (Author) -> Unit,
    onTagClick: (String) -> Unit,
    onDomainClick: (Related) -> Unit,
    onShareClick: (Related) -> Unit,
    onReportClick: (Related) -> Unit,
    onAddRelatedClick: () -> Unit,
    onLoadMore: () -> Unit,
    onMenuClick: (Related) -> Unit,
) = adapterDelegate<Related, ItemListRelatedBinding>(ItemListRelatedBinding::inflate) { link ->
    votes.text = (link.votes.up - link.votes.down).toString()
    voteUp.isSelected = link.voted == 1
    voteDown.isSelected = link.voted == -1
    voteUp.setOnClickListener { onVoteClick(link, 1) }
    voteDown.setOnClickListener { onVoteClick(link, -1) }
    title.text = link.title
    title.setOnClickListener { onLinkClick(link) }
    source.text = link.source.label
    source.setOnClickListener { onDomainClick(link) }
    root.setOnLongClickListener { onShareClick(link).let { true } }
}
