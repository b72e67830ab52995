/*
 * Shows the legal text and the matching action for one personal-data topic taken from the
 * navigation arguments. onViewCreated reads that topic through getPersonalDataType and uses it to
 * choose the text, the clickable links inside it, and the button's label, click action and
 * visibility. A click either opens the contact dialog, sends a download side effect to the view
 * model, or starts launchBiometricPrompt with one of two result launchers. A RESULT_OK from those
 * launchers shows the data dialog or opens the contact web page. The view model's success and
 * error flows drive the remaining result dialogs.
 */
package pl.taldedor.droid.ui.settings.personaldata.laws

import analytics.AnalyticsHolder
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.LawsBinding
import Wb.applyDialogStyle as setupDialog
import extensions.navigateSafe
import kotlinx.coroutines.launch
import links.getLinkedText
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType
import text.addLink
import util.setupToolbar

class LawsFragment : BaseFragment<LawsBinding>(LawsBinding::inflate) {

    private val args: LawsFragmentArgs by navArgs()
    private val lawsViewModel: LawsViewModel by viewModel()

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; any result other than RESULT_OK is ignored.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            showDataDialog()
        }
    }

    /**
     * Only DELETE_ACCOUNT uses this launcher, so on RESULT_OK the reason sent is the enum name,
     * giving reason=DELETE_ACCOUNT.
     */
    private val secondResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            openContactPage(getPersonalDataType().name)
        }
    }

    /**
     * Same guarded screen-view logging as the list screen, with this screen's own class and name.
     */
    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "LawsFragment", "screen_name", "Personal Data - Laws")
                (tracker.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        setupToolbar(binding.toolbar)
        // The title comes from the enum's titleRes, the same string the list shows for this topic.
        binding.toolbar.setTitle(getPersonalDataType().titleRes)

        // Without a LinkMovementMethod the clickable spans in the text would not respond to taps.
        binding.text.movementMethod = LinkMovementMethod()
        binding.text.text = when (getPersonalDataType()) {
            PersonalDataType.ACCESS_DATA -> R.string.personal_data_access_text.getLinkedText(this)
            PersonalDataType.COPY_DATA -> R.string.personal_data_copy_text.getLinkedText(this)
            PersonalDataType.RECTIFY_DATA -> R.string.personal_data_rectify_text.getLinkedText(this)
            PersonalDataType.DELETE_ACCOUNT -> R.string.personal_data_delete_account_text.getLinkedText(this)
            PersonalDataType.DELETE_DATA -> R.string.personal_data_delete_text.getLinkedText(this)
            PersonalDataType.LIMIT_DATA -> R.string.personal_data_limit_text.getLinkedText(this)
            PersonalDataType.PORTABILITY_DATA -> R.string.personal_data_portability_text.getLinkedText(this)
            PersonalDataType.RIGHT_OBJECT -> R.string.personal_data_right_object_text.getLinkedText(this)
            PersonalDataType.NEWSLETTER -> R.string.personal_data_newsletter_text.getLinkedText(this)
            PersonalDataType.CONTACT_WITH_DPO -> R.string.personal_data_contact_with_dpo_text.getLinkedText(this)
        }

        // Only ACCESS_DATA, DELETE_ACCOUNT and CONTACT_WITH_DPO attach link actions; the other
        // seven topics show their text with nothing wired to any key.
        when (getPersonalDataType()) {
            PersonalDataType.ACCESS_DATA -> {
                binding.text.addLink("mailOffice") {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("office@portal.example"))
                    }
                    // resolveActivity returns null when no installed app handles mailto, and then
                    // the tap does nothing; otherwise a chooser lets the user pick the mail app.
                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(Intent.createChooser(intent, "Wyślij maila"))
                    }
                }

                binding.text.addLink("mailIodo") {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("iod@portal.example"))
                    }
                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(Intent.createChooser(intent, "Wyślij maila"))
                    }
                }

                // Opens the contact page with the topic name as reason, here reason=ACCESS_DATA.
                binding.text.addLink("contact") { openContactPage(getPersonalDataType().name) }

                binding.text.addLink("regulations") { }

                binding.text.addLink("privacyPolicy") { }
            }

            PersonalDataType.DELETE_ACCOUNT -> {
                // This link sends the literal reason delete_account, unlike the button's launcher
                // path, which sends DELETE_ACCOUNT.
                binding.text.addLink("submitApplicationDelete") { openContactPage("delete_account") }
                binding.text.addLink("personalDataDeleteDataContent") { }
            }

            PersonalDataType.CONTACT_WITH_DPO -> {
                binding.text.addLink("mailIodo") {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("iod@portal.example"))
                    }
                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(Intent.createChooser(intent, "Wyślij maila"))
                    }
                }

                // Sends reason=CONTACT_WITH_DPO, since the reason is the enum name.
                binding.text.addLink("contact") { openContactPage(getPersonalDataType().name) }
            }

            PersonalDataType.COPY_DATA, PersonalDataType.RECTIFY_DATA, PersonalDataType.DELETE_DATA,
            PersonalDataType.LIMIT_DATA, PersonalDataType.PORTABILITY_DATA, PersonalDataType.RIGHT_OBJECT,
            PersonalDataType.NEWSLETTER -> Unit
        }


        // ACCESS_DATA and CONTACT_WITH_DPO share one label, and DELETE_DATA, LIMIT_DATA and
        // RIGHT_OBJECT share the generic submit-request label.
        binding.button.setText(
            when (getPersonalDataType()) {
                PersonalDataType.ACCESS_DATA, PersonalDataType.CONTACT_WITH_DPO -> R.string.personal_data_access_contact_button
                PersonalDataType.COPY_DATA -> R.string.personal_data_copy_button
                PersonalDataType.RECTIFY_DATA -> R.string.personal_data_rectify_button
                PersonalDataType.DELETE_ACCOUNT -> R.string.personal_data_delete_account_button
                PersonalDataType.DELETE_DATA, PersonalDataType.LIMIT_DATA, PersonalDataType.RIGHT_OBJECT -> R.string.personal_data_submit_request
                PersonalDataType.PORTABILITY_DATA -> R.string.personal_data_portability_button
                PersonalDataType.NEWSLETTER -> R.string.personal_data_newsletter_button
            }
        )

        // The topic is fixed for the fragment's lifetime, so each click takes the same branch.
        binding.button.setOnClickListener {
            when (getPersonalDataType()) {
                PersonalDataType.ACCESS_DATA -> showContactDialog()
                PersonalDataType.COPY_DATA -> {
                    // Sends the download side effect to the view model from a coroutine on the
                    // fragment's lifecycle scope, not the view's.
                    lifecycleScope.launch { lawsViewModel.sendEffect(LawsViewModel.SideEffect.DownloadPersonalData) }
                }

                // All five topics share resultLauncher, so a RESULT_OK shows the same data dialog
                // for each of them.
                PersonalDataType.RIGHT_OBJECT, PersonalDataType.DELETE_DATA, PersonalDataType.LIMIT_DATA, PersonalDataType.RECTIFY_DATA, PersonalDataType.PORTABILITY_DATA -> launchBiometricPrompt(
                    resultLauncher
                )

                PersonalDataType.DELETE_ACCOUNT -> launchBiometricPrompt(secondResultLauncher)

                // The NEWSLETTER button stays visible and has a label, but a click does nothing.
                PersonalDataType.NEWSLETTER -> Unit
                PersonalDataType.CONTACT_WITH_DPO -> showContactDialog()
            }
        }

        // For ACCESS_DATA and CONTACT_WITH_DPO the button is hidden, so their contact path is the
        // contact link in the text.
        binding.button.isVisible = when (getPersonalDataType()) {
            PersonalDataType.ACCESS_DATA, PersonalDataType.CONTACT_WITH_DPO -> false
            else -> true
        }

        // Collected on the view's lifecycle scope, so collection stops when the view is destroyed
        // and starts again with each new view; every emission opens a new dialog.
        viewLifecycleOwner.lifecycleScope.launch { lawsViewModel.requestSuccess.collect { showDataDialog() } }
        viewLifecycleOwner.lifecycleScope.launch { lawsViewModel.requestError.collect { showRequestErrorDialog() } }
    }

    /**
     * Its positive button opens the contact page with the current topic's enum name as reason.
     */
    fun showContactDialog() {
        MaterialDialog(requireContext(), ModalDialog)
            .also { it.setupDialog() }
            .title(R.string.contact_data_title)
            .message(R.string.personal_data_contact_text)
            .customView(R.layout.layout_text, scrollable = false)
            .positiveButton(R.string.send) { openContactPage(getPersonalDataType().name) }
            .negativeButton(R.string.cancel)
            .show()
    }

    /**
     * Reached both from a requestSuccess emission and from a RESULT_OK on resultLauncher.
     */
    fun showDataDialog() {
        MaterialDialog(requireContext(), ModalDialog)
            .also { it.setupDialog() }
            .title(R.string.personal_data_copied_title)
            .message(R.string.personal_data_copied_text)
            .positiveButton(R.string.all_i_understand)
            .show()
    }

    fun showRequestErrorDialog() {
        MaterialDialog(requireContext(), ModalDialog)
            .also { it.setupDialog() }
            .title(R.string.personal_data_copy_error_title)
            .message(R.string.personal_data_copy_error_text)
            .positiveButton(R.string.all_i_understand)
            .show()
    }

    /**
     * Reads the navigation argument on the first call and caches it, so the first call must come
     * after the fragment's arguments are set.
     */
    private val personalDataTypeDelegate: Lazy<PersonalDataType> = lazy { args.personalDataType }

    fun getPersonalDataType(): PersonalDataType = personalDataTypeDelegate.value

    /**
     * The reason is put into the query string unencoded; enum names and delete_account hold only
     * letters and underscores. For example, COPY_DATA becomes reason=COPY_DATA, and the web page
     * is titled with the submit-request string.
     */
    fun openContactPage(reason: String) = findNavController().navigateSafe(
        LawsFragmentDirections.actionLawsFragmentToWebPageFragment(
            R.string.personal_data_submit_request,
            "https://portal.example/kontakt?reason=$reason&webview=android"
        )
    )

}
