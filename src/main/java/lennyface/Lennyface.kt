package lennyface

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/** A choice of a dialog's list: its [icon] and [label]; [id] tells the choices apart. */
data class LennyfaceOption(val id: Int, @DrawableRes val icon: Int, @StringRes val label: Int)

/** The [options] as rows, icon before label; a tap hands one to [onClick]. [kind] 0 is the one list the app shows. */
class LennyfaceAdapter(
    private val options: List<LennyfaceOption>,
    private val onClick: (LennyfaceOption) -> Unit,
    private val kind: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = options[position]
        (holder.itemView as TextView).apply {
            setText(option.label)
            setCompoundDrawablesRelativeWithIntrinsicBounds(option.icon, 0, 0, 0)
            setOnClickListener { onClick(option) }
        }
    }

    override fun getItemCount() = options.size
}
