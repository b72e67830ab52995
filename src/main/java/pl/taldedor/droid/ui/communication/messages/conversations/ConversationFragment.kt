/*
 * Shows one conversation's messages, with an embedded EditorFragment for replies, backed by a
 * ConversationVM built from the navigation args. onViewCreated connects the list, editor and
 * toolbar. It then starts separate coroutines that collect the view model's flows: messages, the
 * blocked flag, sent events, the recipient title, alerts, errors and sending state. It also starts
 * the markAsRead, observeNewMessages and loadConversation calls. The blocked flag is cached in a
 * field and used to choose between the block and unblock menu items. Menu actions confirm delete
 * and block in modal dialogs, run unblock directly, and reload messages relative to the first
 * listed one.
 */
package pl.taldedor.droid.ui.communication.messages.conversations

import analytics.AnalyticsHolder
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.google.firebase.analytics.FirebaseAnalytics
import conversation.ConversationFragmentArgs
import conversation.ConversationVM
import databinding.ConversationBinding
import entrytype.EntryType
import j2.PollState
import kotlinx.coroutines.launch
import messageitems.MessageAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.editor.EditorFragment
import scroll.ScrollListener as EndlessScrollListener
import util.setupToolbar
import utils.hideKeyboard

class ConversationFragment : BaseFragment<ConversationBinding>(ConversationBinding::inflate) {
    /**
     * The parameter lambda reads args only when the view model is first resolved. By then the args
     * delegate declared below has been initialized.
     */
    val viewModel: ConversationVM by viewModel { parametersOf(args) }
    private val args by navArgs<ConversationFragmentArgs>()
    /**
     * Assigned in onViewCreated before any coroutine that uses it is launched.
     */
    private lateinit var editorFragment: EditorFragment
    /**
     * Cached so that onCreateOptionsMenu can read it at any time. It starts as false, so the block
     * item shows until the first emission.
     */
    private var blocked = false

    /**
     * A plain lambda, not a bound reference, so viewModel is resolved only when a message is
     * clicked, not when the fragment is constructed.
     */
    private val messagesAdapter = MessageAdapter { viewModel.onMessageClicked(it) }

    override fun onViewCreated(view: View) {
        setHasOptionsMenu(true)
        with(binding) {
            recyclerViewMessages.adapter = messagesAdapter
            val manager = recyclerViewMessages.layoutManager as LinearLayoutManager
            recyclerViewMessages.addOnScrollListener(EndlessScrollListener(manager) { viewModel.loadMoreData() })
            // Dismissing only hides the alert layout; the text stays until the next showAlert
            // call.
            buttonRemoveAlert.setOnClickListener { layoutAlert.visibility = View.GONE }
            // The layout must declare an EditorFragment with this id, or the cast throws.
            editorFragment = childFragmentManager.findFragmentById(R.id.fragment_editor) as EditorFragment
            editorFragment.setPollState(PollState { content -> viewModel.sendMessage(content) }, false)
            editorFragment.setEditorMode(EntryType.MESSAGE)
            setupToolbar(toolbar)
        }

        // Each flow gets its own launch because collect does not return while its flow stays
        // active; collections placed in sequence in one coroutine would keep the later ones from
        // starting.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messages.collect { messagesAdapter.submitList(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.blocked.collect {
                // The field is updated before the menu is invalidated, so the rebuilt menu reads
                // the new value.
                blocked = it
                activity?.invalidateOptionsMenu()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each messageSent emission clears the editor after a successful send.
            viewModel.messageSent.collect { editorFragment.clear() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.markAsRead()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recipient.collect { binding.toolbar.title = it }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.alerts.collect { showAlert(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.sending.collect { editorFragment.setSending(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs inside the view's lifecycle scope, so it is cancelled when the view is
            // destroyed.
            viewModel.observeNewMessages()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { showAlert(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadConversation()
        }
    }

    /**
     * Takes a string resource id and picks one of two background colours. The choice depends on
     * whether the night bits of uiMode, masked with UI_MODE_NIGHT_MASK, equal UI_MODE_NIGHT_YES.
     */
    fun showAlert(@StringRes message: Int) {
        val isDarkTheme = (resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        with(binding) {
            layoutAlert.apply {
                visibility = View.VISIBLE
                alertText.setText(message)
                setBackgroundColor(
                    Color.parseColor(
                        if (isDarkTheme) "#eccc11" else "#fecf4c"
                    )
                )
            }
        }
    }

    override fun onStop() {
        // Hides the keyboard before the base stop handling runs.
        hideKeyboard()
        super.onStop()
    }

    /**
     * Runs again after every invalidateOptionsMenu call, and exactly one of the block and unblock
     * items is visible. For example, blocked = true hides block and shows unblock.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.message_menu, menu)
        menu.findItem(R.id.block_messages).isVisible = !blocked
        menu.findItem(R.id.unblock_messages).isVisible = blocked
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // When the fragment is detached, context is null: no dialog is shown, but the item is
            // still consumed.
            R.id.delete_conversation -> {
                val context = this.context
                if (context != null) {
                    val onConfirm = { viewModel.deleteConversation() }
                    val dialog = MaterialDialog(context, ModalDialog)
                    dialog.title(R.string.conversation_dialog_title_delete)
                    dialog.message(R.string.conversation_dialog_message_delete)
                    dialog.negativeButton(R.string.conversation_dialog_cancel_delete)
                    // Deletion runs only from the positive button; the negative button just
                    // dismisses the dialog.
                    dialog.positiveButton(R.string.conversation_dialog_button_delete, null) { onConfirm() }
                    dialog.show()
                }
                true
            }
            R.id.block_messages -> {
                val context = this.context
                if (context != null) {
                    val onConfirm = { viewModel.blockMessages() }
                    val dialog = MaterialDialog(context, ModalDialog)
                    dialog.title(R.string.message_dialog_title_block)
                    dialog.message(R.string.message_dialog_message_block)
                    dialog.negativeButton(R.string.message_dialog_cancel_block)
                    dialog.positiveButton(R.string.message_dialog_button_block, null) { onConfirm() }
                    dialog.show()
                }
                true
            }
            R.id.unblock_messages -> {
                val model = viewModel
                // Launched in viewModelScope, so the unblock outlives the fragment's view and is
                // cancelled only when the view model is cleared.
                model.viewModelScope.launch {
                    model.unblockMessages()
                }
                true
            }
            R.id.refresh_messages -> {
                // Uses the key of the first item in the current list; an empty list passes null
                // for newerThan.
                val message = viewModel.messages.value.firstOrNull()
                viewModel.loadMessages(true, newerThan = message?.key)
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = Bundle().apply {
                    putString("screen_class", "ConversationFragment")
                    putString("screen_name", "Conversation")
                }
                (tracker.client as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
