/*
 * Edits a link form (title, description, adult flag, tag chips and an attached photo) and hands an
 * edited copy of the navigation argument to LinkFormViewModel to publish. The fragment keeps the
 * chosen tags in its own list and shows them as chips. The view model supplies tag suggestions,
 * photos, the photo path, errors and navigation through flows collected in the view lifecycle.
 * Photo requests go one way: the view model emits pickPhoto or takePhoto, the fragment opens the
 * picker or the camera, asking for camera permission when needed, and the resulting URI string
 * goes back through setImage.
 */
package pl.taldedor.droid.ui.link.add.form

import analytics.AnalyticsHolder
import Hc.TagsUserAutoCompleteAdapter
import Wb.applyDialogStyle
import Wb.createImageFileName
import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentFormLinkBinding
import diff.ImageDiffCallback
import kotlinx.coroutines.launch
import linkform.LinkFormFragmentArgs
import linkform.LinkFormViewModel
import linkform.PhotosAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pager.PhotoPagerCallback
import pl.taldedor.droid.R
import utils.ErrorHandler
import utils.setBackButton
import utils.setOnSafeClickListener
import java.io.File

class LinkFormFragment : BaseFragment<FragmentFormLinkBinding>(FragmentFormLinkBinding::inflate) {

    /**
     * args is a lazy navArgs delegate, so linkForm is read only when the view model is first
     * created.
     */
    val viewModel: LinkFormViewModel by viewModel { parametersOf(args.linkForm) }

    private val errorHandler: ErrorHandler by inject()

    private val args: LinkFormFragmentArgs by navArgs()

    private val photosAdapter = PhotosAdapter(ImageDiffCallback(2))

    private val tagInflater by lazy { LayoutInflater.from(requireContext()) }

    /**
     * This list holds the tags that publish sends; the chips in tagsGroup only display it. Adding
     * or removing a tag must update both, as addTagChip and its close listener do.
     */
    private val tags = ArrayList<String>()

    /**
     * The Activity Result API requires launchers to be registered before the fragment starts,
     * which is why they are property initializers.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let {
            lifecycleScope.launch {
                viewModel.setImage(uri.toString())
            }
        }
    }

    /**
     * TakePicture reports only success; the image goes to the URI given at launch. That URI is
     * kept in pendingPhotoUri until this callback runs.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            pendingPhotoUri?.let { uri ->
                lifecycleScope.launch {
                    viewModel.setImage(uri.toString())
                }
            }
        } else {
            // On cancel or failure, the remembered URI is dropped.
            pendingPhotoUri = null
        }
    }

    /**
     * After a grant, openCamera runs again and now takes its permission-held branch. A denial does
     * nothing.
     */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) openCamera()
    }

    lateinit var autocompleteAdapter: TagsUserAutoCompleteAdapter

    private var pendingPhotoUri: Uri? = null

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "LinkFormFragment", "screen_name", "Link Form")
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        setBackButton(binding.toolbar)

        autocompleteAdapter = TagsUserAutoCompleteAdapter(requireContext(), viewModel.inputTagUserData)

        val binding = binding
        binding.form = args.linkForm
        // tags belongs to the fragment and survives view recreation. Clearing it before rebuilding
        // chips from args keeps the argument's tags from being added twice.
        tags.clear()
        args.linkForm.tags?.forEach { tag -> addTagChip(tag) }

        binding.addPhotoListener = View.OnClickListener { viewModel.onAddPhotoClicked() }

        binding.tagsInput.doAfterTextChanged {
            viewModel.onTagQueryChanged(binding.tagsInput.text.toString())
        }
        // A picked suggestion becomes a chip directly, without checkLinkTag, and the field is
        // cleared.
        binding.tagsInput.setOnItemClickListener { parent, _, position, _ ->
            addTagChip(parent.getItemAtPosition(position).toString())
            binding.tagsInput.setText("")
        }

        binding.addTagButton.setOnClickListener {
            // The typed tag is added as a chip once the view model has checked it.
            viewModel.checkLinkTag(binding.tagsInput.text.toString())?.let { tag ->
                addTagChip(tag)
                binding.tagsInput.setText("")
            }
        }

        // Publishing (or, for a published link, saving) hands the form as typed to the view model.
        binding.toolbar.menu.findItem(R.id.related).isVisible = args.linkForm.key != null
        // Every item click returns true (consumed). Any item other than related publishes.
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.related) viewModel.onRelatedClicked()
            else viewModel.publish(
                args.linkForm.copy(
                    title = binding.title.text.toString(),
                    description = binding.description.text.toString(),
                    adult = binding.adult.isChecked,
                    tags = tags.toList(),
                )
            )
            true
        }

        // This sets the counter and input state even when the form has no tags, because
        // addTagChip, which normally calls it, never runs in that case.
        updateTagCount()

        binding.photosPager.adapter = photosAdapter

        binding.tvUploadPhotoHint.setOnSafeClickListener { viewModel.onUploadPhotoClicked() }
        binding.attachmentImage.removeButton.setOnSafeClickListener { viewModel.removePhoto() }

        binding.attachmentImage.showRemove = true

        // The empty tab callback leaves the tabs unlabelled, so the indicator only tracks the
        // pager's pages.
        TabLayoutMediator(this.binding.photosIndicator, binding.photosPager) { _, _ -> }.attach()

        binding.photosPager.registerOnPageChangeCallback(PhotoPagerCallback(1, this))

        binding.tagsInput.setAdapter(autocompleteAdapter)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.photoPath.collect { path -> showPhoto(path) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.photos.collect { photos -> photosAdapter.submitList(photos) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tagSuggestions.collect { suggestions -> autocompleteAdapter.setSuggestions(suggestions) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission opens the system photo picker limited to images.
            viewModel.pickPhoto.collect {
                pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.takePhoto.collect { openCamera() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { error -> errorHandler.handle(error) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigation.collect { direction -> findNavController().navigate(direction) }
        }
    }

    /**
     * Chips are inflated without a parent and get layout params when added to tagsGroup. Duplicate
     * texts are not filtered. Closing one chip removes one matching string from tags, so the list
     * and the chips stay in step.
     */
    fun addTagChip(tag: String) {
        val chip = tagInflater.inflate(R.layout.module_tag_chip, null, false) as Chip
        chip.text = tag
        chip.setOnCloseIconClickListener {
            binding.tagsGroup.removeView(chip)
            tags.remove(tag)
            updateTagCount()
        }
        tags.add(tag)
        binding.tagsGroup.addView(chip)
        updateTagCount()
    }

    /**
     * There are three branches. If the permission is held, a content URI for a new image file is
     * created and the camera opened. If a rationale should be shown, a dialog explains and its OK
     * button requests the permission. Otherwise the permission is requested at once.
     */
    fun openCamera() {
        if (requireActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val context = requireContext()
            // The authority is the package name plus .fileprovider. getUriForFile throws
            // IllegalArgumentException when no FileProvider with that authority is declared.
            val photoUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", createImageFileName(context))
            if (photoUri != null) {
                // The URI is stored before launching so the result callback can pass it to
                // setImage.
                pendingPhotoUri = photoUri
                takePictureLauncher.launch(photoUri)
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            val dialog = MaterialDialog(requireContext(), ModalDialog)
            dialog.applyDialogStyle()
            dialog.title(R.string.photo_permission_title)
            dialog.message(R.string.photo_permission_details)
            dialog.positiveButton(R.string.ok) { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }
            // The negative button has no callback of its own.
            dialog.negativeButton(R.string.camera_permission_negative)
            dialog.show()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // At most 6 tags; the input is disabled once the limit is reached.
    fun updateTagCount() {
        // With 4 tags, the string add_tags_x_of_y gets 4 and 6 as its arguments.
        binding.tagsCount.text = getString(R.string.add_tags_x_of_y, tags.size, 6)

        // Removing a chip below 6 re-enables input.
        binding.tagsInput.isEnabled = (tags.size < 6)
    }

    fun showPhoto(path: String) {
        binding.attachmentImage.filePath = path
        // File(path).name keeps the text after the last separator, so /a/b/photo.jpg gives
        // photo.jpg.
        binding.attachmentImage.fileName = File(path).name
    }
}
