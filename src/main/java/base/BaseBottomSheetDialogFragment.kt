/*
 * Base bottom sheet that inflates its view through a ViewBinding factory. It holds the binding
 * only between onCreateView and onDestroyView, and hands set-up to a one-argument onViewCreated
 * for subclasses.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet showing the view that [bindingInflater] makes, through its [binding].
 */
abstract class BaseBottomSheetDialogFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : BottomSheetDialogFragment() {

    private var _binding: VB? = null

    /**
     * Reading it before the view is made or after it is destroyed throws IllegalStateException.
     */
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the sheet does not keep its destroyed views.
        _binding = null
    }
}
