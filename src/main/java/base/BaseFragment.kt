package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import dialogs.showDialog
import extensions.getErrorMessage
import pl.taldedor.droid.R
import utils.hideKeyboard

/**
 * A fragment showing the view that [bindingInflater] makes, through its [binding] while the view
 * lives.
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

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
