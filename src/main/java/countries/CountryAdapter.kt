/*
 * Shows countries in a RecyclerView through data binding and reports a tapped row's country to the
 * callback given at construction. ListAdapter diffs each submitted list against the last one: rows
 * match by key and are redrawn only when the country differs by equals.
 */
package countries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCountryPhoneBinding
import pl.taldedor.droid.domain.entity.Country

/** The countries of the picker; a tap chooses one. */
class CountryAdapter(private val onCountryClick: (Country) -> Unit) :
    ListAdapter<Country, CountryAdapter.Holder>(object : DiffUtil.ItemCallback<Country>() {
        override fun areItemsTheSame(oldItem: Country, newItem: Country) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: Country, newItem: Country) = oldItem == newItem
    }) {

    class Holder(val binding: ItemCountryPhoneBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCountryPhoneBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val country = getItem(position)
        holder.binding.country = country
        /**
         * The listener is set on each bind and captures this row's country, so a recycled view
         * reports the country it shows now.
         */
        holder.binding.root.setOnClickListener { onCountryClick(country) }
    }
}
