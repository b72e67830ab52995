/*
 * Hosts the editor child fragment to compose a new entry or edit an existing one, chosen by
 * whether entry arguments were passed. On first view creation it fills the editor from those
 * arguments or a tag. It then applies any picked image and listens for a survey result sent back
 * through the back stack entry's saved state. Form and submit observers run in the view lifecycle
 * scope, and the keyboard is hidden on pause and when the poll button's visibility changes.
 */
package pl.taldedor.droid.ui.microblog.create.entry

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import databinding.FragmentEntryFormBinding
import editor.EditType
import editor.EditorMode
import editor.PollState
import entryform.EntryFormFragmentArgs
import entryform.EntryFormViewModel
import entryform.observeEntryForm
import entryform.observeEntrySubmit
import extensions.stringBundleOf
import items.SurveyItem
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.editor.EditorFragment
import utils.hideKeyboard
import util.setupToolbar

class EntryFormFragment : BaseFragment<FragmentEntryFormBinding>(FragmentEntryFormBinding::inflate) {
    private lateinit var editorFragment: EditorFragment
    val viewModel: EntryFormViewModel by viewModel()
    private val args: EntryFormFragmentArgs by navArgs()
    /**
     * Lives on the fragment, not the view, so a recreated view does not overwrite the editor with
     * the arguments again.
     */
    private var argsApplied = false

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            AnalyticsHolder.wrapper?.let {
                val bundle = stringBundleOf(
                    "screen_class", "CreateEntryFragment",
                    "screen_name", "Create Entry"
                )
                it.analytics.logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.apply {
            setupToolbar(this)
            title = if (args.entryItemArgs == null) {
                getString(R.string.menu_compose_entry)
            } else getString(R.string.edit_entry_title)
        }
        // The editor is declared in this layout; the cast fails if the fragment at that id is not
        // an EditorFragment.
        editorFragment = childFragmentManager.findFragmentById(R.id.editor_fragment) as EditorFragment
        editorFragment.setPollState(PollState(onPollButtonVisibilityChanged = {
            activity?.let { hideKeyboard(it) }
        }), pollable = true)
        // In edit mode the state is reset before the entry's values are applied. Without entry
        // arguments a new entry is started, prefilled with the tag, for example "android" becomes
        // "#android ", or left empty.
        // The arguments are applied only the first time the view is created.
        if (!argsApplied) {
            argsApplied = true
            args.entryItemArgs?.let {
                editorFragment.run {
                    val editEntryModel = it.toEditEntryModel()
                    resetState()
                    editorModel.editType = EditType.EDIT
                    editorModel.parentId = editEntryModel.parentId
                    binding.commentEditor.setAdultEnabled(editEntryModel.isDescriptionNsfw)
                    getViewModel().tags.value = editEntryModel.tags.toList()
                    setEditorMode(
                        mode = EditorMode.ENTRY,
                        text = editEntryModel.description
                    )
                }
            } ?: editorFragment.setEditorMode(
                mode = EditorMode.ENTRY,
                text = args.tag?.let { tag ->
                    "#$tag "
                } ?: ""
            )
        }

        // Unlike the text arguments, the picked image is passed to the editor on every view
        // creation.
        args.pickedImage?.let { editorFragment.onImageSelected(it) }

        // Survey results come back under the key extra-survey on this screen's back stack entry;
        // observing with the view lifecycle stops delivery once the view is gone.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<SurveyItem>(
            "extra-survey"
        )?.observe(viewLifecycleOwner) { editorFragment.onSurveySelected(it) }
        with(viewLifecycleOwner.lifecycleScope) {
            launch { observeEntryForm() }
            launch { observeEntrySubmit() }
        }
    }

    /**
     * Any open keyboard is hidden whenever the screen pauses.
     */
    override fun onPause() {
        activity?.let { hideKeyboard(it) }
        super.onPause()
    }

}
