package linkdetails

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import photo.openPhoto
import pl.taldedor.droid.data.network.model.Photo
import pl.taldedor.droid.ui.hashtag.tagDirections
import profile.openProfile
import util.ViewUtils

/**
 * The link screen as its tabs see it: it shows their messages and opens the profiles, tags and
 * photos they name.
 */
interface LinkDetailsHost {
    fun showSnackbarMessage(message: String) {
        Snackbar.make((this as Fragment).requireView(), message, Snackbar.LENGTH_LONG).show()
    }

    fun startProfileActivity(username: String) = openProfile(username, (this as Fragment).findNavController())

    fun startTagActivity(tag: String) = ViewUtils.navigateTo((this as Fragment).findNavController(), tagDirections(tag))

    fun showPhotoViewDialog(photo: Photo) = openPhoto(photo.url, (this as Fragment).findNavController())
}

/** What the comments tab calls its host. */
typealias Callback = LinkDetailsHost
