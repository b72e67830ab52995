/*
 * Shows a single photo loaded by its view model and lets the user share or download it.
 * onViewCreated starts a collector on the view model's state and then calls load. onDestroyView
 * cancels the load and resets the state to an empty UiState, so the next view starts clean.
 * Sharing writes the already loaded bytes to a cache file and opens a chooser. Downloading goes
 * through DownloadManager, asks for the storage permission first below API 33, and falls back to a
 * background task if the request cannot be built.
 */
package pl.taldedor.droid.ui.photo

import analytics.AnalyticsHolder
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentPhotoPreviewBinding
import Wb.applyDialogStyle
import handlers.FragmentClickHandler
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.FragmentListener
import photo.FallbackDownloadTask
import photo.PhotoData
import photo.PhotoFragmentProducer
import photo.PhotoPreviewActions
import photo.PhotoPreviewFragmentArgs
import photo.PhotoPreviewViewModel
import photo.PhotoStateCollector
import pl.taldedor.droid.R
import state.UiState
import util.setupToolbar
import viewmodels.ViewModelProducer

class PhotoPreviewFragment : BaseFragment<FragmentPhotoPreviewBinding>(FragmentPhotoPreviewBinding::inflate) {

    val photoArgs by navArgs<PhotoPreviewFragmentArgs>()
    private val previewViewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelProducer(this, PhotoFragmentProducer(0, this), PhotoPreviewActions(this, 0), 22)
    )
    /**
     * Registered in a property initializer, which runs while the fragment is constructed and so
     * before it is started, as the result API requires. The permission result goes to the listener
     * passed here.
     */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        FragmentListener(26, this@PhotoPreviewFragment)
    )

    val previewViewModel: PhotoPreviewViewModel
        get() = previewViewModelLazy.value as PhotoPreviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        // Recycles the photo view, then cancels the load and clears the state before calling
        // super. A later view calls load again in onViewCreated.
        binding.photoView.recycle()
        previewViewModel.apply {
            loadJob?.cancel(null)
            state.value = UiState()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.let {
            setupToolbar(this@PhotoPreviewFragment, it)
        }
        // Started before load, so the collector is already running when the view model begins
        // loading.
        viewLifecycleOwner.lifecycleScope.launch(block = PhotoStateCollector(this@PhotoPreviewFragment, null))
        previewViewModel.load()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_photo_preview_menu, menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_share_image -> {
                // Shares only data already held in the view model. If nothing has loaded yet, the
                // tap does nothing but is still reported as handled.
                val photo = (previewViewModel.state.value as UiState).data as PhotoData?
                val bytes = photo?.bytes
                if (bytes != null) {
                    val context = requireContext()
                    val url = photoArgs.url
                    // Example: ".../img/abc.png?w=100" gives "png"; a file name without a dot
                    // gives "jpg".
                    val extension = url.substringBefore("?").substringAfterLast("/").substringAfterLast(".", "jpg")
                    val directory = File(context.getExternalCacheDir(), "share/")
                    directory.mkdirs()
                    // The name is fixed, so each share overwrites the previous cache file with the
                    // same extension.
                    val file = File(directory, "share_file.".plus(extension))
                    FileOutputStream(file).use { it.write(bytes) }
                    file.deleteOnExit()
                    Intent(Intent.ACTION_SEND).also { intent ->
                        intent.type = "image/*"
                        // The authority is the package name plus ".fileprovider". It must match a
                        // FileProvider declared for the app, with a path that covers the share
                        // directory in the external cache.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                null
                            )
                        )
                    }
                }
                return true
            }

            R.id.action_download_image -> {
                // From API 33 the download starts without checking WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {
                    downloadImage(photoArgs.url)
                } else {
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) == 0
                    ) {
                        downloadImage(photoArgs.url)
                    } else {
                        // If the user has declined before, a warning dialog explains the need
                        // first and its OK handler takes over. Otherwise the system permission
                        // prompt is shown directly through permissionLauncher.
                        if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            MaterialDialog(
                                requireContext(),
                                ModalDialog
                            ).also {
                                it.applyDialogStyle()
                                it.title(R.string.dialog_title_warning)
                                it.message(R.string.dialog_msg_permission_warning)
                                it.positiveButton(
                                    R.string.dialog_btn_ok,
                                    click = FragmentClickHandler(15, this)
                                )
                                it.negativeButton(R.string.dialog_btn_cancel)
                                it.show()
                            }
                        } else {
                            permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                        }
                    }
                }
                return true
            }

            else -> return false
        }
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.of("screen_class", "PhotoPreviewFragment", "screen_name", "Photo Preview")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    fun enqueueDownload(url: String, filename: String) {
        // Builds a request into the public Downloads directory, titled and described with the file
        // name.
        val downloadManager = requireContext().getSystemService("download") as DownloadManager
        val request = DownloadManager.Request(Uri.parse(url)).setDescription(filename).setTitle(filename)
            .setNotificationVisibility(1).setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            filename
        )

        // Media scanning is requested only below API 29.
        if (Build.VERSION.SDK_INT < 29) {
            request.allowScanningByMediaScanner()
        }

        // A failing enqueue is caught here and shown as a toast, so it never reaches the fallback
        // in downloadImage.
        try {
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                R.string.img_download_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun downloadImage(url: String) {
        val filename = url.substringBefore("?").split("/").last()
        // Only exceptions from building the request or getting the context reach this catch. The
        // fallback then runs on the IO dispatcher with the same file name and is cancelled if the
        // view is destroyed.
        try {
            enqueueDownload(url, filename)
        } catch (e: Exception) {
            viewLifecycleOwner.lifecycleScope.launch(
                Dispatchers.IO,
                block = FallbackDownloadTask(this@PhotoPreviewFragment, filename, null)
            )
        }
    }
}
