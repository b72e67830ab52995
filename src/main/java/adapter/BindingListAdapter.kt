package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import comparable.ComparableDiff

/** A list whose rows are [VB] views that [bind] fills with their item; items are diffed as comparable items. */
open class BindingListAdapter<T : Any, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
    private val bind: VB.(T) -> Unit,
) : ListAdapter<T, BindingListAdapter.Holder<VB>>(@Suppress("UNCHECKED_CAST") (ComparableDiff as DiffUtil.ItemCallback<T>)) {

    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) = holder.binding.bind(getItem(position))
}
