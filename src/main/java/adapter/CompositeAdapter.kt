package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * One kind of row of a [CompositeAdapter]: which items it shows, its view, and how it shows an
 * item in that view.
 */
class AdapterDelegate<B : ViewBinding>(
    val isForItem: (Any) -> Boolean,
    val inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    val bind: B.(Any) -> Unit,
)

/** The row kind for the items of type [T]. */
inline fun <reified T : Any, B : ViewBinding> adapterDelegate(
    noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    noinline bind: B.(T) -> Unit,
) = AdapterDelegate({ it is T }, inflate) { bind(it as T) }

/**
 * A list whose [items] each show in the row kind of the first delegate that takes them.
 */
class CompositeAdapter(private vararg val delegates: AdapterDelegate<*>) :
    RecyclerView.Adapter<CompositeAdapter.Holder>() {

    var items: List<Any> = emptyList()

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int = delegates.indexOfFirst { it.isForItem(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(delegates[viewType].inflate(LayoutInflater.from(parent.context), parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder, position: Int) =
        (delegates[holder.itemViewType] as AdapterDelegate<ViewBinding>).bind(holder.binding, items[position])

    override fun getItemCount(): Int = items.size
}
