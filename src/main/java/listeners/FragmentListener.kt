package listeners

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.taldedor.droid.ui.microblog.list.MicroblogFragment
import pl.taldedor.droid.ui.photo.PhotoPreviewFragment

/**
 * A pull on [fragment]'s list: [index] 25 loads the microblog again. An answer to a permission
 * request: [index] 26 downloads the previewed photo once storage may be written.
 */
class FragmentListener(private val index: Int, private val fragment: Fragment) :
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Boolean> {
    override fun onRefresh() {
        when (index) {
            25 -> (fragment as MicroblogFragment).viewModel.refresh()
        }
    }

    override fun onActivityResult(result: Boolean) {
        when (index) {
            26 -> if (result) (fragment as PhotoPreviewFragment).run { downloadImage(photoArgs.url) }
        }
    }
}
