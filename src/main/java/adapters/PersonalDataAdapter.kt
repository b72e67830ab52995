/*
 * Holds a list of PersonalDataItem and shows each one as a row inflated from item_personal_data,
 * with the title taken from the item's type. setItems replaces the whole list and redraws it.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import models.PersonalDataItem
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType

/** The user's rights as rows of their titles; a tap hands the right's type to [itemClickListener]. */
class PersonalDataAdapter(private val itemClickListener: (PersonalDataType) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<PersonalDataItem> = emptyList()

    fun setItems(items: List<PersonalDataItem>) {
        this.items = items
        // No diff is made, so any change, even to one item, rebinds every row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = items[position].type
        (holder.itemView as TextView).setText(type.titleRes)
        holder.itemView.setOnClickListener { itemClickListener(type) }
    }

    override fun getItemCount() = items.size
}
