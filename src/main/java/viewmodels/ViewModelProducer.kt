package viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import microblog.MicroblogViewModel
import observedstream.ObservedStreamViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import photo.PhotoPreviewViewModel

/** Gets the view model of [fragment]'s screen, [index] 20 the microblog's, 21 an observed page's, 22 the photo preview's, kept by [owner] and made with [parameters]. */
class ViewModelProducer(
    private val fragment: Fragment,
    private val owner: () -> ViewModelStoreOwner,
    private val parameters: () -> ParametersHolder,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        22 -> fragment.getViewModel<PhotoPreviewViewModel>(ownerProducer = owner, parameters = parameters)
        20 -> fragment.getViewModel<MicroblogViewModel>(ownerProducer = owner, parameters = parameters)
        21 -> fragment.getViewModel<ObservedStreamViewModel>(ownerProducer = owner, parameters = parameters)
        else -> throw IllegalArgumentException("no view model $index")
    }
}
