/*
 * Runs a screen for writing a survey question and its answer choices, keeping the data in
 * CreateSurveyViewModel. Each change from the UI (typing the question, adding, removing or
 * clearing answers) calls a view-model mutator and then adapterListUpdate. The updated list comes
 * back through the answersUpdate flow into the adapter. On view creation the answers are seeded
 * once, and whatever survey closeScreen emits is returned to the previous screen before this one
 * is popped.
 */
package pl.taldedor.droid.ui.microblog.create.survey

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.AnalyticsHolder
import base.BaseFragment
import extensions.stringBundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentCreateSurveyBinding
import util.setupToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import survey.CreateSurveyFragmentArgs
import survey.CreateSurveyViewModel
import survey.SurveyAnswer
import survey.SurveyAnswersAdapter

class CreateSurveyFragment : BaseFragment<FragmentCreateSurveyBinding>(FragmentCreateSurveyBinding::inflate) {

    private val viewModel by viewModel<CreateSurveyViewModel>()
    private val args by navArgs<CreateSurveyFragmentArgs>()
    /**
     * The row callback gets an answer position and removes that answer. Like the button handlers
     * below, it pairs each mutation with adapterListUpdate.
     */
    private val answerAdapter by lazy {
        SurveyAnswersAdapter { position ->
            viewModel.removeAnswer(position)
            viewModel.adapterListUpdate()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) = menuInflater.inflate(R.menu.menu_create_survey, menu)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_survey) viewModel.save()
        // Returns true only for the save item, so any other item is left for the menu system to
        // keep dispatching.
        return item.itemId == R.id.save_survey
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.wrapper
            if (tracker != null) {
                val bundle = stringBundleOf("screen_class", "CreateSurveyFragment", "screen_name", "Create Survey")
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        with(binding) {
            questionInput.doAfterTextChanged { viewModel.setQuestion(it.toString()) }
            answers.adapter = answerAdapter
            answers.setHasFixedSize(false)
            addChoiceButton.setOnClickListener {
                viewModel.addAnswer()
                viewModel.adapterListUpdate()
            }
            clearButton.setOnClickListener {
                viewModel.clearData()
                viewModel.adapterListUpdate()
            }
        }
        setupToolbar(this, binding.toolbar)

        // The text watcher is attached above, so this prefill also stores the question in the view
        // model.
        args.surveyAttachment?.let { attachment ->
            binding.questionInput.setText(attachment.question)
        }

        val answers = viewModel.answers
        val attachment = args.surveyAttachment
        // Answers are seeded only when the list is empty, so answers kept by the view model are
        // not duplicated when the view is recreated. A new survey gets two blank rows, and an
        // attachment with three answers gets three rows. An attachment whose answers are null
        // leaves the list empty.
        if (answers.isEmpty() && attachment == null) {
            // A new survey starts with two empty answers
            repeat(2) { answers.add(SurveyAnswer("")) }
        } else if (answers.isEmpty() && attachment != null) {
            attachment.answers?.forEach { answer -> answers.add(SurveyAnswer(answer)) }
        }
        // Pushes the seeded list once, so rows appear before any user action.
        viewModel.adapterListUpdate()

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.answersUpdate.collect { state ->
                answerAdapter.submitList(state)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The survey is written to the previous entry's savedStateHandle before popping. After
            // the pop, previousBackStackEntry would refer to a different entry.
            viewModel.closeScreen.collect { survey ->
                findNavController().previousBackStackEntry?.savedStateHandle?.set("extra-survey", survey)
                findNavController().popBackStack()
            }
        }
    }
}
