/*
 * Binds each string of lennyfaces to a row built from the platform's one-line list layout, and a
 * tap on a row hands that row's string to onClick.
 */
package re

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The lennyfaces to pick from, [columns] to a row; a tap hands one to [onClick]. */
class LennyfaceAdapter(
    private val lennyfaces: List<String>,
    private val onClick: (String) -> Unit,
    private val columns: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same plain layout, so viewType is not read, and the anonymous holder adds
     * nothing to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = lennyfaces[position]
        // The click reads lennyfaces at the position bound here, so the listener is set again on
        // each bind as rows are reused.
        holder.itemView.setOnClickListener { onClick(lennyfaces[position]) }
    }

    override fun getItemCount() = lennyfaces.size
}
