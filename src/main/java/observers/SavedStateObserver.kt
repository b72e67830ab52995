package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment

/** A value left for [fragment] in [handle]: [index] 21 "RefreshList" loads the microblog again, once. */
class SavedStateObserver(private val fragment: Fragment, private val index: Int, private val handle: SavedStateHandle) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (index == 21 && value == true) {
            handle.remove<Any?>("RefreshList")
            (fragment as MicroblogFragment).viewModel.refresh()
        }
    }
}
