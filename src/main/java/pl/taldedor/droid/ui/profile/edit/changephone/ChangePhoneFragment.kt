/*
 * Sends the typed phone number and, once the server accepts it, moves to the screen where the
 * texted code is entered.
 */
package pl.taldedor.droid.ui.profile.edit.changephone

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import api.apiResult
import base.BaseFragment
import databinding.FragmentChangePhoneBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.taldedor.droid.R
import settings.SettingsRepository
import util.ViewUtils

/** The edit-profile tab that changes the account's phone: the server texts a code to the new number. */
class ChangePhoneFragment : BaseFragment<FragmentChangePhoneBinding>(FragmentChangePhoneBinding::inflate) {

    private val repository: SettingsRepository by inject()

    override fun onViewCreated(view: View) = binding.submitButton.setOnClickListener {
        viewLifecycleOwner.lifecycleScope.launch {
            // The number goes as typed; any checking of it is left to the server.
            val result = apiResult { repository.changePhone(binding.phoneInput.text.toString()) }
            // On a refusal the error is shown and the screen stays, so nothing is navigated.
            result.error?.let { return@launch showError(it.exception, null) }
            // Reached only after a success, so the code screen always follows an accepted number.
            ViewUtils.navigateTo(findNavController(), ActionOnlyNavDirections(R.id.changePhoneSmsCode))
        }
    }
}
