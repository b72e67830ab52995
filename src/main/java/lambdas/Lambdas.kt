package lambdas

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import authfeature.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.security.blockages.BlockageFragment
import pl.taldedor.droid.ui.security.blockages.mail.MailBlockageFragment

/**
 * What a screen hands to a lazy: [index] 12 and 14 the fragment's arguments, the others the
 * fragment itself as the owner of its view model.
 */
class LazyArgs<T>(private val index: Int, private val fragment: Fragment) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = (if (index == 12 || index == 14) fragment.requireArguments() else fragment) as T
}

/** Gets the view model of [fragment]'s screen, [index] 2 the auth entry's, kept by [owner]. */
class ViewModelOwnerProvider(
    private val fragment: Fragment,
    private val owner: () -> ViewModelStoreOwner,
    private val extras: () -> CreationExtras,
    private val index: Int,
) : () -> ViewModel {
    override fun invoke(): ViewModel = when (index) {
        2 -> fragment.getViewModel<AuthViewModel>(ownerProducer = owner, extrasProducer = extras)
        else -> throw IllegalArgumentException("no view model $index")
    }
}

/** A click on a blockage screen: [index] 8 and 9 back, 10 a mail to the site, 11 sends the confirmation mail. */
class FragmentClickListener(private val index: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            8 -> (fragment as BlockageFragment).navigateBack()
            9 -> fragment.findNavController().navigateUp()
            10 -> {
                val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_EMAIL, arrayOf("office@portal.example"))
                    .putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.blockage_contact_subject))
                fragment.startActivity(Intent.createChooser(mail, "Wyślij maila"))
            }
            11 -> (fragment as MailBlockageFragment).viewModel.send(null)
        }
    }
}
