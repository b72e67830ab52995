package image

import android.net.Uri
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import pl.taldedor.droid.R

/** A new entry with the shared image [uri]. */
fun shareImageDirections(uri: Uri): NavDirections = object : NavDirections {
    override val actionId: Int = R.id.entryForm
    override val arguments = bundleOf("pickedImage" to uri)
}
