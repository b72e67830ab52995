/*
 * Edits the user's profile through EditProfileViewModel, which the layout reads through data
 * binding along with a Callback for its buttons. Field focus changes and gender picks go to the
 * view model. The view model in turn emits requests through flows (errors, photo source, removal
 * confirmations, camera captures, login, hiding the keyboard and closing), and this fragment turns
 * them into dialogs, launchers or navigation. Photos come either from the document picker or from
 * the camera. The camera path first checks the permission, and while a request is pending it keeps
 * the photo type in pendingPhotoType and the target file in pendingPhotoUri so the result
 * callbacks finish the right action.
 */
package pl.taldedor.droid.ui.profile.edit.edit

import analytics.AnalyticsHolder as ScreenAnalytics
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentEditProfileBinding
import editprofile.EditProfileViewModel
import editprofile.PhotoAction
import kotlinx.coroutines.launch
import lennyface.LennyfaceAdapter
import lennyface.LennyfaceOption
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.exception.ShowLoginException
import Wb.applyDialogStyle
import Wb.createImageFileName as createImageFile
import util.doOnFocus
import util.onFocusLost
import util.showConfirmationDialog
import util.showErrorAlert
import util.startLogin

class EditProfileFragment : BaseFragment<FragmentEditProfileBinding>(FragmentEditProfileBinding::inflate) {
    val viewModel: EditProfileViewModel by viewModel()
    /**
     * Layout actions: avatar and background taps open the photo source dialog, while confirm and
     * the two remove buttons go straight to the view model.
     */
    val callback: Callback = object : Callback {
        override fun confirmClick() {
            viewModel.onConfirmClick()
        }

        override fun avatarClick() {
            showPhotoSourceDialog(PhotoAction.CHANGE_AVATAR)
        }

        override fun backgroundClick() {
            showPhotoSourceDialog(PhotoAction.CHANGE_BACKGROUND)
        }

        override fun avatarRemoveClick() {
            viewModel.onRemoveAvatarClick()
        }

        override fun backgroundRemoveClick() {
            viewModel.onRemoveBackgroundClick()
        }
    }

    /**
     * Target file of the latest camera capture. Both TakePicture launchers read it, so it must be
     * set before either is launched, and it stays set after the result arrives.
     */
    var pendingPhotoUri: Uri? = null

    /**
     * Photo type waiting for the camera permission result.
     */
    var pendingPhotoType: PhotoAction? = null

    /**
     * Launchers are registered as property initializers, which run while the fragment is
     * constructed, before it reaches STARTED as registerForActivityResult requires. A null uri
     * means the picker was cancelled and is ignored.
     */
    val pickAvatarLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            viewModel.onPhotoPicked(uri, PhotoAction.CHANGE_AVATAR)
        }
    }
    val pickBackgroundLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            viewModel.onPhotoPicked(uri, PhotoAction.CHANGE_BACKGROUND)
        }
    }
    /**
     * success is false when the camera app was cancelled or saved nothing, in which case the
     * pending uri is not sent to the view model.
     */
    val takeAvatarPhotoLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(ActivityResultContracts.TakePicture()) { success: Boolean ->
        val uri = pendingPhotoUri
        if (success && uri != null) {
            viewModel.onPhotoPicked(uri, PhotoAction.CHANGE_AVATAR)
        }
    }
    val takeBackgroundPhotoLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(ActivityResultContracts.TakePicture()) { success: Boolean ->
        val uri = pendingPhotoUri
        if (success && uri != null) {
            viewModel.onPhotoPicked(uri, PhotoAction.CHANGE_BACKGROUND)
        }
    }
    /**
     * A denied permission or no saved type ends the flow with nothing shown. On grant, the capture
     * restarts with the saved type, which now passes the permission check.
     */
    val cameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        val pendingType = pendingPhotoType
        if (isGranted && pendingType != null) requestPhotoCapture(pendingType)
    }

    override fun onViewCreated(view: View) {
        val editProfileBinding = binding
        editProfileBinding.vm = viewModel
        editProfileBinding.callback = callback

        editProfileBinding.genderButtons.changeGenderListener = { viewModel.onChangeGenderClick() }
        editProfileBinding.genderButtons.onGenderChangedListener = { gender, _ ->
            viewModel.onGenderChanged(gender)
        }
        // The twitter input gets both this focus callback, passed the focus state and the view,
        // and a focus-lost callback below.
        doOnFocus(editProfileBinding.twitterInput) {
            viewModel.onSocialFocus(it, editProfileBinding.twitterInput)
        }

        // Each field reports losing focus to its own view-model handler.
        onFocusLost(binding.cityInput) { viewModel.onCityFocusLost() }
        onFocusLost(binding.nameInput) { viewModel.onNameFocusLost() }
        onFocusLost(binding.aboutInput) { viewModel.onAboutFocusLost() }
        onFocusLost(binding.publicEmailInput) { viewModel.onPublicEmailFocusLost() }
        onFocusLost(binding.websiteInput) { viewModel.onWebsiteFocusLost() }
        onFocusLost(binding.facebookInput) { viewModel.onFacebookFocusLost() }
        onFocusLost(binding.instagramInput) { viewModel.onInstagramFocusLost() }
        onFocusLost(binding.twitterInput) { viewModel.twitterOnFocusLost() }

        // Collectors run in the view's lifecycle scope, so they are cancelled when the view is
        // destroyed and launched again when it is recreated.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.errors.collect { handleError(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.photoSourceRequests.collect { showPhotoSourceDialog(it) } }
        viewLifecycleOwner.lifecycleScope.launch {
            // Removal happens only after the user confirms in the dialog built from the action's
            // own title and message.
            viewModel.removalRequests.collect { action ->
                showConfirmDialog(requireContext(), action) { viewModel.onRemovalConfirmed(action) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.captureRequests.collect { requestPhotoCapture(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loginRequests.collect { startLogin(this@EditProfileFragment) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.hideKeyboardEvents.collect { hideKeyboard() } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.closeEvents.collect { findNavController().navigateUp() } }
    }

    override fun onResume() {
        super.onResume()
        if (ScreenAnalytics.enabled) {
            val provider = ScreenAnalytics.wrapper
            if (provider != null) {
                val bundle = bundleOf("screen_class" to "EditProfileFragment", "screen_name" to "Edit Profile")
                (provider.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    /**
     * Builds a two-button confirmation from the action's title and message resources, with
     * confirm_removal and cancel as button texts; onConfirm is passed only as the confirm action.
     */
    fun showConfirmDialog(context: Context, action: PhotoAction, onConfirm: () -> Unit) {
        val title = context.getString(action.titleRes)
        val message = context.getString(action.messageRes)
        val cancelText = context.getString(R.string.cancel)
        val confirmText = context.getString(R.string.confirm_removal)
        showConfirmationDialog(this, title, message, confirmText, cancelText) { onConfirm() }
    }

    /**
     * Shows three fixed options whose ids pick the branch below: 0 takes a camera photo, 1 opens
     * the picker for any image type, and 2 asks the view model to remove the photo. The dialog is
     * dismissed before the choice is handled, so a permission dialog or picker does not open on
     * top of it. Any other id does nothing.
     */
    fun showPhotoSourceDialog(action: PhotoAction) {
        val lennyfaceOptions = listOf(
            LennyfaceOption(0, R.drawable.ic_photo_camera, R.string.photo_from_camera),
            LennyfaceOption(1, R.drawable.ic_photo_gallery, R.string.photo_from_gallery),
            LennyfaceOption(2, R.drawable.ic_photo_remove, R.string.photo_remove)
        )
        val dialog = MaterialDialog(requireContext(), ModalDialog)
        dialog.title(res = action.titleRes)
        dialog.message(res = action.messageRes)
        dialog.customListAdapter(LennyfaceAdapter(lennyfaceOptions, { option: LennyfaceOption ->
            dialog.dismiss()
            when (option.id) {
                0 -> requestPhotoCapture(action)
                1 -> if (action == PhotoAction.CHANGE_AVATAR) {
                    pickAvatarLauncher.launch(arrayOf("image/*"))
                } else {
                    pickBackgroundLauncher.launch(arrayOf("image/*"))
                }
                2 -> viewModel.onRemovePhotoClick(action)
            }
        }, 0))
        dialog.show()
    }

    /**
     * Clearing the saved type first means a stale value from an earlier request cannot be replayed
     * by the permission callback; only the permission-request branches below set it again.
     */
    fun requestPhotoCapture(action: PhotoAction) {
        pendingPhotoType = null
        // Has camera permission
        if (requireActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val context = requireContext()
            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws if the new file lies outside that provider's configured paths.
            val uri: Uri? = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", createImageFile(context))
            if (uri != null) {
                pendingPhotoUri = uri
                // A PhotoAction other than these two launches nothing, although pendingPhotoUri
                // has already been set.
                if (action == PhotoAction.CHANGE_AVATAR) takeAvatarPhotoLauncher.launch(uri)
                if (action == PhotoAction.CHANGE_BACKGROUND) takeBackgroundPhotoLauncher.launch(uri)
            }
            // Missing permission, rationale needed
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            val dialog = MaterialDialog(requireContext(), ModalDialog)
            dialog.applyDialogStyle()
            dialog.title(res = R.string.camera_permission_title)
            dialog.message(res = R.string.camera_permission_message)
            dialog.positiveButton(res = R.string.camera_permission_positive) {
                pendingPhotoType = action
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
            // Declining leaves pendingPhotoType null, so no capture follows.
            dialog.negativeButton(res = R.string.camera_permission_negative)
            dialog.show()
        } else {
            // Saved for the permission callback, which reads it to continue with the same photo
            // type.
            pendingPhotoType = action
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * A ShowLoginException sends the user to login. Any other exception shows an alert that
     * receives two callbacks: onConfirmClick, to run the confirm again, and onErrorDialogAccepted.
     */
    fun handleError(exception: Exception) {
        if (exception is ShowLoginException) {
            startLogin(this)
        } else {
            showErrorAlert(
                exception,
                { viewModel.onConfirmClick() },
                { viewModel.onErrorDialogAccepted() }
            )
        }
    }

    /**
     * Implemented by the callback field and handed to the layout through data binding.
     */
    interface Callback {
        fun confirmClick()
        fun avatarClick()
        fun backgroundClick()
        fun avatarRemoveClick()
        fun backgroundRemoveClick()
    }
}
