package common

import adapter.adapterDelegate
import databinding.ItemListReloadBinding
import pl.taldedor.droid.R

/** A list's row that says loading failed. */
object ListError

/** The [ListError] row: a tap asks for the list again through [onRetry]. */
fun errorAdapterDelegate(onRetry: () -> Unit) = adapterDelegate<ListError, ItemListReloadBinding>(ItemListReloadBinding::inflate) {
    message.setText(R.string.list_error)
    root.setOnClickListener { onRetry() }
}
