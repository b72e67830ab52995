package callbacks

import androidx.fragment.app.Fragment
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.observed.ObservedFragment
import pl.taldedor.droid.ui.observed.stream.ObservedStreamFragment
import stream.StreamBaseFragment

/**
 * What [fragment] hands to its listeners and lazies: [index] 22 a tap on the observed screen's
 * toolbar scrolls its page to the top, 24 the observed page's view model parameters.
 */
class FragmentAction<T>(private val index: Int, private val fragment: Fragment) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (index) {
        22 -> ((fragment as ObservedFragment).childFragmentManager.findFragmentById(R.id.stream_container) as? StreamBaseFragment)
            ?._binding?.list?.scrollToPosition(0)
        24 -> parametersOf((fragment as ObservedStreamFragment).args.type)
        else -> throw IllegalArgumentException("no action $index")
    } as T
}
