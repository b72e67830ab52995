package base

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import dialogs.showDialog
import kotlinx.coroutines.cancel
import extensions.getErrorMessage
import pl.taldedor.droid.R
import util.ViewUtils
import utils.hideKeyboard

/**
 * A fragment showing the view that [bindingInflater] makes, through its [binding] while the view
 * lives. Screens set their view up in [onViewCreated] with the view alone.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : Fragment() {

    var _binding: VB? = null

    val binding: VB
        get() = _binding ?: error("binding is read outside the view's life")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        bindingInflater(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    /** The view's set-up. */
    open fun onViewCreated(view: View) = Unit

    /** Shows the host's progress while the screen waits for the server. */
    val progressBarHelper by lazy { ProgressBarHelper(this) }

    fun hideKeyboard() {
        activity?.hideKeyboard()
    }

    /** Tells the user what went wrong; [onClose] runs when they close the message. */
    fun showError(e: Exception, onClose: (() -> Unit)?) {
        activity?.showDialog(getErrorMessage(e, resources, false), getString(R.string.error_title)) { onClose?.invoke() }
    }

    /** Follows action [actionId] of the screen shown; a second tap, once the screen has left, does nothing. */
    fun navigateOnce(actionId: Int) {
        val navController = findNavController()
        if (navController.currentDestination?.getAction(actionId) != null) navController.navigate(actionId)
    }

    fun navigateOnce(directions: NavDirections) = ViewUtils.navigateTo(findNavController(), directions)

    fun requestPermissions(permissions: Array<String>) = requestPermissions(permissions, 0)

    /** Has the user confirm with the device's lock (PIN, pattern, fingerprint); [launcher] gets the answer. */
    fun launchBiometricPrompt(launcher: ActivityResultLauncher<Intent>) {
        val keyguard = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        keyguard.createConfirmDeviceCredentialIntent(null, null)?.let { launcher.launch(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view taken down before it started gets no ON_DESTROY, so its coroutines are ended here.
        viewLifecycleOwner.lifecycleScope.cancel()
        _binding = null
    }
}
