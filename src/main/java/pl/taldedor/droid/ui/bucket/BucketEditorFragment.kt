/*
 * A form for creating or editing a bucket from a name, tag chips, user chips and free text. After
 * 500 ms without typing, the tag and user fields ask the view model for suggestions, and each
 * chosen or typed entry becomes a removable chip mirrored in the tags or users list. When the
 * navigation arguments carry an existing bucket, the form is prefilled and delete is shown. Save
 * sends the name and joinStrings() to the view model. Each event the view model emits runs
 * openBucketFeed, which reports the result, refreshes the drawer's buckets and swaps this screen
 * for the bucket's home feed.
 */
package pl.taldedor.droid.ui.bucket

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bucketeditor.BucketEditorFragmentArgs
import bucketeditor.BucketEditorViewModel
import bucketeditor.showSuggestions
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentBucketEditorBinding
import databinding.ViewFilteredTagBinding
import directions.FeedDirections
import drawer.NavigationFragment
import extensions.navigateSafe as safeNavigate
import extensions.textChanges
import extensions.textString
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.feed.FeedType
import util.setupToolbar
import utils.showSnackbar

class BucketEditorFragment : BaseFragment<FragmentBucketEditorBinding>(FragmentBucketEditorBinding::inflate) {

    val editorViewModel: BucketEditorViewModel by viewModel()

    /**
     * Holds the navigation arguments, not a view model: an optional bucket to edit, an optional
     * bucketName that prefills the strings field, and an optional tag to add on open.
     */
    val bucketViewModel: BucketEditorFragmentArgs by navArgs()

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val editorLayoutInflater by lazy { LayoutInflater.from(requireContext()) }
    /**
     * These lists mirror the chips on screen. Nothing stops a name from being added twice, and
     * removing a chip drops only the first matching entry.
     */
    private val tags = arrayListOf<String>()
    private val users = arrayListOf<String>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        with(binding) {
            // debounce(500) passes on only the text that stays unchanged for 500 ms, so fast
            // typing makes one suggestion request. Collection ends with the view lifecycle.
            tagsInput.textChanges()
                .debounce(500)
                .onEach(editorViewModel::getTags)
                .launchIn(viewLifecycleOwner.lifecycleScope)

            tagsInput.addTextChangedListener {
                tagsAdd.isEnabled = !it.isNullOrBlank()
            }
            // The position indexes the view model's current tags list, so the dropdown must be
            // showing that same list when the item is clicked.
            tagsInput.setOnItemClickListener { _, _, position, _ ->
                addTag(editorViewModel.stateFlow.value.tags[position].name)
                tagsInput.text.clear()
            }
            tagsAdd.setOnClickListener {
                // The typed text is added only when enoughToFilter() holds, meaning its length
                // reaches the field's filter threshold. Otherwise the click does nothing.
                if (tagsInput.enoughToFilter()) {
                    addTag(tagsInput.text.toString())
                    tagsInput.text.clear()
                }
            }

            usersInput.textChanges()
                .debounce(500)
                .onEach(editorViewModel::getUsers)
                .launchIn(viewLifecycleOwner.lifecycleScope)

            usersInput.addTextChangedListener {
                usersAdd.isEnabled = !it.isNullOrBlank()
            }
            usersInput.setOnItemClickListener { _, _, position, _ ->
                addUser(editorViewModel.stateFlow.value.users[position].name)
                usersInput.text.clear()
            }

            usersAdd.setOnClickListener {
                if (usersInput.enoughToFilter()) {
                    addUser(usersInput.text.toString())
                    usersInput.text.clear()
                }
            }

            // Editing the name or the strings field recomputes whether save is allowed.
            nameInput.addTextChangedListener {
                updateSaveButton()
            }

            stringsInput.addTextChangedListener {
                updateSaveButton()
            }

            // The bucket from the arguments is passed through unchanged, so it is null when the
            // screen was opened without one.
            saveButton.setOnClickListener {
                editorViewModel.saveBucket(
                    name = nameInput.textString(),
                    strings = joinStrings(),
                    bucket = bucketViewModel.bucket,
                )
            }

            deleteButton.setOnClickListener {
                editorViewModel.deleteBucket()
            }

            with(toolbar) {
                this@BucketEditorFragment.setupToolbar(this)
                title = when (bucketViewModel.bucket) {
                    null -> getString(R.string.add)
                    else -> getString(R.string.edit)
                }
            }
        }


        // Prefill replays addTag and addUser so the chips and lists are rebuilt together. Strings
        // are appended with a trailing space each, so ["a","b"] becomes "a b ".
        bucketViewModel.bucket?.let { bucket ->
            with (binding) {
                nameInput.setText(bucket.name)
                bucket.tags.forEach {
                    addTag(it)
                }
                bucket.users.forEach {
                    addUser(it)
                }
                bucket.strings.forEach {
                    stringsInput.append("$it ")
                }

                deleteButton.isVisible = true
                saveButtonInfo.isVisible = false
            }
        }
        // setText replaces the whole strings field, including anything appended from an existing
        // bucket above.
        bucketViewModel.bucketName?.let {
            binding.stringsInput.setText(it)
        }

        bucketViewModel.addTag?.let {
            addTag(it)
        }

        showSuggestions()
        // Every event from the view model leads to navigation away from this screen.
        viewLifecycleOwner.lifecycleScope.launch {
            editorViewModel.events.collect { event ->
                openBucketFeed(event.messageRes, event.bucket)
            }
        }
    }

    /**
     * Logs a screen_view for this editor only when analytics is enabled and a tracker is present.
     */
    override fun onResume() {
        super.onResume()
        val screenName = "Bucket Editor"
        // Screen views are only reported when analytics is enabled and a tracker is set
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle()
                bundle.putString("screen_class", "BucketEditorFragment")
                bundle.putString("screen_name", screenName)
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    fun updateSaveButton() {
        // A new bucket needs a non-blank name and non-blank joined strings. Because joinStrings()
        // includes the chips, one tag "x" with an empty field gives "x ", which is enough. When
        // editing, save is always enabled.
        binding.saveButton.isEnabled = if (bucketViewModel.bucket == null) {
            val isNameEmpty = binding.nameInput.textString().isBlank()
            val isMissingStrings = joinStrings().isBlank()
            !isNameEmpty && !isMissingStrings

        } else {
            true
        }
    }

    /**
     * Each tag becomes its own chip. Its close icon removes both the view and the name from tags,
     * and save state is rechecked on both add and remove.
     */
    fun addTag(name: String) {
        val tag = ViewFilteredTagBinding.inflate(editorLayoutInflater)
        (tag.root as Chip).run {
            text = name
            setOnCloseIconClickListener {
                binding.tagsChipHolder.removeView(this)
                tags.remove(name)
                updateSaveButton()
            }
        }
        tags.add(name)
        binding.tagsChipHolder.addView(tag.root)
        updateSaveButton()
    }

    fun addUser(name: String) {
        val tag = ViewFilteredTagBinding.inflate(editorLayoutInflater)
        (tag.root as Chip).run {
            text = name
            setOnCloseIconClickListener {
                binding.usersChipHolder.removeView(this)
                users.remove(name)
                updateSaveButton()
            }
        }
        users.add(name)
        binding.usersChipHolder.addView(tag.root)
        updateSaveButton()
    }

    /**
     * Joins tags, then users, then the trimmed strings field, separated by spaces. Tags [a], users
     * [u] and field " foo " give "a u foo". An empty field still adds an element, so tags [a]
     * alone give "a ".
     */
    fun joinStrings(): String {
        val list = arrayListOf<String>()
        list.addAll(tags)
        list.addAll(users)

        with (binding.stringsInput.textString()) {
            list.add(this.trim())
        }
        return list.joinToString(separator = " ")
    }

    fun openBucketFeed(
        stringRes: Int,
        bucket: Bucket?,
    ) {
        // The drawer's bucket list is refreshed only when the activity is a MainActivity and its
        // navigation host holds a NavigationFragment.
        activity?.showSnackbar(string = getString(stringRes))
        (activity as? MainActivity)?.let { mainActivity ->
            (mainActivity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as? NavigationFragment)
                ?.getNavigationViewModel()?.refreshBuckets(true)
        }

        // The editor is popped before the feed is opened, so going back from the feed does not
        // return here. The activity's loggedUser and selectedBucket are reset first.
        findNavController().popBackStack()

        (activity as? MainActivity)?.loggedUser = null
        (activity as? MainActivity)?.selectedBucket = bucket

        // Opens the home feed scoped to the saved bucket, with no second argument.
        findNavController().safeNavigate(
            FeedDirections(FeedType.HOMEPAGE, null, bucket),
        )
    }
}
