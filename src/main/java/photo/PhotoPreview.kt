package photo

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.davemorrissey.labs.subscaleview.ImageSource
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.photo.PhotoPreviewFragment
import producers.FragmentProducer
import util.ViewUtils

/** The photo preview's argument: the photo's [url]. */
data class PhotoPreviewFragmentArgs(val url: String) : NavArgs {
    fun toBundle() = bundleOf("url" to url)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PhotoPreviewFragmentArgs(bundle.getString("url")!!)
    }
}

/** Opens the photo at [url] in the preview. */
fun openPhoto(url: String, navController: NavController) =
    ViewUtils.navigateTo(navController, object : NavDirections {
        override val actionId = R.id.photoPreview
        override val arguments = PhotoPreviewFragmentArgs(url).toBundle()
    })

/** A loaded photo's [bytes]. */
class PhotoData(val bytes: ByteArray)

/** The preview keeps its own view model. */
typealias PhotoFragmentProducer = FragmentProducer

/** What the preview hands to its view model's lazy: [index] 0 the parameters, the photo's URL. */
class PhotoPreviewActions(private val fragment: PhotoPreviewFragment, private val index: Int) : () -> ParametersHolder {
    override fun invoke() = parametersOf(fragment.photoArgs.url)
}

/** The view shows the photo once it has loaded, and says so when it could not be loaded. */
class PhotoStateCollector(private val fragment: PhotoPreviewFragment, continuation: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.previewViewModel.state.collect { state ->
        (state.data as PhotoData?)?.bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            ?.let { fragment.binding.photoView.setImage(ImageSource.bitmap(it)) }
        if (state.error != null) Toast.makeText(fragment.requireContext(), R.string.img_download_failed, Toast.LENGTH_SHORT).show()
    }
}

/** Saves the loaded photo as [filename] in the public downloads, where the download manager can't fetch it. */
class FallbackDownloadTask(private val fragment: PhotoPreviewFragment, private val filename: String, continuation: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bytes = (fragment.previewViewModel.state.value.data as PhotoData?)?.bytes
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val saved = bytes != null && runCatching { File(downloads.apply { mkdirs() }, filename).writeBytes(bytes) }.isSuccess
        if (!saved) withContext(Dispatchers.Main) {
            Toast.makeText(fragment.requireContext(), R.string.img_download_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
