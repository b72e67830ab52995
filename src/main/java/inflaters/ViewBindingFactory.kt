/*
 * Inflates one of five fragment layouts, chosen by a numeric index fixed at construction. It can
 * be used wherever a (LayoutInflater, ViewGroup?, Boolean) -> binding function is expected.
 */
package inflaters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import databinding.FragmentAuthBinding
import databinding.FragmentBlockageBinding
import databinding.FragmentContactBlockageBinding
import databinding.FragmentMailBlockageBinding
import databinding.FragmentPhoneNumberBlockageBinding

/** Inflates the view of the screen [index] names: 13 auth, 15 blockages, 16 phone, 18 contact, 19 mail. */
class ViewBindingFactory<VB : ViewBinding>(private val index: Int) : (LayoutInflater, ViewGroup?, Boolean) -> VB {
    /**
     * The cast is unchecked, so a VB that does not match the index's binding fails with
     * ClassCastException where the caller uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): VB = when (index) {
        // Any index other than 13, 15, 16, 18 or 19 throws IllegalArgumentException.
        13 -> FragmentAuthBinding.inflate(inflater, parent, attach)
        15 -> FragmentBlockageBinding.inflate(inflater, parent, attach)
        16 -> FragmentPhoneNumberBlockageBinding.inflate(inflater, parent, attach)
        18 -> FragmentContactBlockageBinding.inflate(inflater, parent, attach)
        19 -> FragmentMailBlockageBinding.inflate(inflater, parent, attach)
        else -> throw IllegalArgumentException("no screen $index")
    } as VB
}
