/*
 * Runs the onboarding pages, which sit inside a pager owned by OnboardingFragment. The profile and
 * tags pages each send their answer through OnboardingContentProvider. The shared helper then
 * either shows the server's refusal on the parent or turns the pager one page on. The last page
 * ends the hosting activity with an OK result.
 */
package pl.taldedor.droid.ui.security.onboarding

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.apiResult
import base.BaseFragment
import databinding.FragmentOnboardingProfileBinding
import databinding.FragmentOnboardingSuccessBinding
import databinding.OnboardingTagsBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.taldedor.droid.R
import pl.taldedor.droid.data.persistence.AppPrefs
import repository.AccountRepository

/** What the onboarding offers and where its answers go: the server moves the account's step on with each. */
class OnboardingContentProvider(private val account: AccountRepository, private val context: Context) {
    /**
     * Read from resources on every access, so each call builds a new list.
     */
    val tags: List<String>
        get() = context.resources.getStringArray(R.array.onboarding_tags).toList()

    /**
     * The stored profile's avatar goes with the gender, or an empty string when no profile or
     * avatar is stored.
     */
    suspend fun saveProfile(gender: String) = account.onboardingProfile(AppPrefs.profile?.avatar.orEmpty(), gender)

    suspend fun saveTags(tags: List<String>) = account.onboardingTags(tags)
}

/** Sends a page's answer, then shows the next page; a refused answer is shown by the onboarding. */
private fun Fragment.sendAndGoOn(send: suspend () -> Unit) {
    // The cast throws unless this page is a child fragment of OnboardingFragment.
    val onboarding = requireParentFragment() as OnboardingFragment
    viewLifecycleOwner.lifecycleScope.launch {
        val error = apiResult { send() }.error
        // On success the pager moves exactly one page forward; on failure it stays so the answer
        // can be sent again.
        if (error != null) onboarding.showError(error.exception) else onboarding.binding.viewPager.currentItem += 1
    }
}

class OnboardingProfileFragment : BaseFragment<FragmentOnboardingProfileBinding>(FragmentOnboardingProfileBinding::inflate) {
    private val content: OnboardingContentProvider by inject()

    override fun onViewCreated(view: View) {
        binding.nextButton.setOnClickListener {
            // Any state other than the female box being checked sends "m".
            val gender = if (binding.genderFemale.isChecked) "f" else "m"
            sendAndGoOn { content.saveProfile(gender) }
        }
    }
}

class OnboardingTagsFragment : BaseFragment<OnboardingTagsBinding>(OnboardingTagsBinding::inflate) {
    private val content: OnboardingContentProvider by inject()

    override fun onViewCreated(view: View) {
        // The checkboxes are built anew each time the view is created, one per tag in resource
        // order.
        val boxes = content.tags.map { tag -> CheckBox(requireContext()).apply { text = tag } }
        boxes.forEach { binding.tags.addView(it) }
        binding.nextButton.setOnClickListener {
            // The label text of each checked box is what is sent, for example two ticked boxes
            // give a list of two tag names.
            val chosen = boxes.filter { it.isChecked }.map { it.text.toString() }
            sendAndGoOn { content.saveTags(chosen) }
        }
    }
}

/** The last page: the user is in. */
class OnboardingFinishedFragment : BaseFragment<FragmentOnboardingSuccessBinding>(FragmentOnboardingSuccessBinding::inflate) {
    override fun onViewCreated(view: View) {
        binding.startButton.setOnClickListener {
            requireActivity().run {
                // The activity's caller receives RESULT_OK before the activity closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
