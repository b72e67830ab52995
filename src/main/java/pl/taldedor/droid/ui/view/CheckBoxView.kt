/*
 * Wraps a data-bound check box layout. It forwards every checked-state change to an optional
 * callback and exposes the checked state, the label view and an error message binding.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import databinding.CheckBoxLayoutBinding
import pl.taldedor.droid.R

class CheckBoxView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Declared before binding because binding's initializer reads it, and property initializers
     * run in declaration order.
     */
    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    val binding: CheckBoxLayoutBinding = DataBindingUtil.inflate(
        inflater,
        R.layout.check_box_layout,
        this,
        true
    )

    /**
     * Fires on every checked change, including programmatic ones, and not only on user clicks;
     * while it is null, changes are ignored.
     */
    var clickListener: ((Boolean) -> Unit)? = null

    val checked: Boolean
        get() = binding.checkBox.isChecked

    val textLabel: TextView
        get() = binding.textLabel

    init {
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            clickListener?.invoke(isChecked)
        }
    }

    /**
     * Only sets the binding variable; the layout's expressions decide how the message is shown.
     */
    fun setError(message: String) {
        binding.errorText = message
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
