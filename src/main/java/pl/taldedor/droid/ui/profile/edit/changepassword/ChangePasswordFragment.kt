/*
 * Changes the signed-in account's password from the three fields on this tab. A tap sends the new
 * password, its repeat and the current one in one request. A refusal is shown and the fields keep
 * their text; on success they are emptied and a toast confirms the change.
 */
package pl.taldedor.droid.ui.profile.edit.changepassword

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import api.apiResult
import base.BaseFragment
import databinding.FragmentChangePasswordBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.taldedor.droid.R
import settings.SettingsRepository

/** The edit-profile tab that changes the account's password: the server checks the current one. */
class ChangePasswordFragment : BaseFragment<FragmentChangePasswordBinding>(FragmentChangePasswordBinding::inflate) {

    private val repository: SettingsRepository by inject()

    override fun onViewCreated(view: View) = with(binding) {
        submitButton.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                val result = apiResult {
                    // The argument order is new password, repeat, then current password.
                    repository.changePassword(newPasswordInput.text.toString(), repeatPasswordInput.text.toString(), currentPasswordInput.text.toString())
                }
                // Returning early leaves the typed text in place so that it can be corrected.
                result.error?.let { return@launch showError(it.exception, null) }
                listOf(currentPasswordInput, newPasswordInput, repeatPasswordInput).forEach { it.text = null }
                Toast.makeText(requireContext(), R.string.change_password_done, Toast.LENGTH_LONG).show()
            }
        }
    }
}
