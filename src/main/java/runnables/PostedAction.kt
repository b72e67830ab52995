package runnables

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import blockagefeature.BlockageViewModel
import databinding.FragmentPhoneNumberBlockageBinding
import extensions.setOnImeAction
import phoneblockagefeature.PhoneNumberBlockageViewModel
import pl.taldedor.droid.ui.security.blockages.BlockageFragment
import pl.taldedor.droid.ui.security.blockages.changephone.PhoneNumberBlockageFragment
import pl.taldedor.droid.ui.security.blockages.mail.MailBlockageFragment

/**
 * What a blockage screen does once its view is laid out: [index] 15 loads the blockages, 16 has
 * the phone field's action key send the new number, 20 loads the account's e-mail.
 */
class PostedAction(private val binding: ViewBinding, private val index: Int, private val fragment: Fragment) : Runnable {
    override fun run() {
        when (index) {
            15 -> ((fragment as BlockageFragment).viewModelLazy.value as BlockageViewModel).refresh()
            16 -> {
                val viewModel = (fragment as PhoneNumberBlockageFragment).viewModelLazy.value as PhoneNumberBlockageViewModel
                val input = (binding as FragmentPhoneNumberBlockageBinding).verifyPhoneHeader.phoneInput
                input.setOnImeAction { viewModel.changePhone(input.text.toString().trim()) }
            }
            20 -> (fragment as MailBlockageFragment).viewModel.load()
        }
    }
}
