package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import databinding.FragmentMailBlockageBinding
import pl.taldedor.droid.ui.security.blockages.mail.MailBlockageFragment

/** A click that reads the screen's views: [index] 2 sends the confirmation mail to the e-mail typed in. */
class BindingClickListener(private val fragment: Fragment, private val index: Int, private val binding: ViewBinding) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            2 -> (fragment as MailBlockageFragment).viewModel.send((binding as FragmentMailBlockageBinding).emailInput.text.toString().trim())
        }
    }
}
