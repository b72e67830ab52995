package adapters

import androidx.core.widget.doAfterTextChanged
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ItemAddRelatedBinding
import pl.taldedor.droid.ui.link.add.related.RelatedLink

/**
 * A related link's row while a link is written: its URL and title as typed (each change goes to
 * [onEdit]), a button that opens it and one that removes it. The last three hooks have no row part.
 */
fun relatedLinkAdapterDelegate(
    onOpen: (RelatedLink) -> Unit,
    onEdit: (RelatedLink) -> Unit,
    onRemove: (RelatedLink) -> Unit,
    onVote: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
) = adapterDelegateViewBinding<RelatedLink, RelatedLink, ItemAddRelatedBinding>(
    { inflater, parent -> ItemAddRelatedBinding.inflate(inflater, parent, false) }
) {
    // The row's item is the one last drawn: an edit takes both fields as they stand.
    var drawing = false
    binding.url.doAfterTextChanged { if (!drawing) onEdit(item.copy(url = it.toString(), title = binding.title.text.toString())) }
    binding.title.doAfterTextChanged { if (!drawing) onEdit(item.copy(url = binding.url.text.toString(), title = it.toString())) }
    binding.open.setOnClickListener { onOpen(item) }
    binding.remove.setOnClickListener { onRemove(item) }
    bind {
        drawing = true
        if (binding.url.text.toString() != item.url) binding.url.setText(item.url)
        if (binding.title.text.toString() != item.title) binding.title.setText(item.title)
        drawing = false
    }
}
