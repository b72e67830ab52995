package conversationitems

import adapter.BindingListAdapter
import android.graphics.Typeface
import androidx.navigation.findNavController
import databinding.ItemListConversationBinding
import pl.taldedor.droid.domain.entity.Conversation
import profile.ProfileToConversation
import util.ViewUtils

/** The conversations: the other user, the last message and when it came, unread ones in bold; a tap hands the conversation to [onSelected] and opens it. */
class ConversationAdapter(onSelected: (Conversation) -> Unit) :
    BindingListAdapter<Conversation, ItemListConversationBinding>(ItemListConversationBinding::inflate, { conversation ->
        username.text = conversation.user.username
        preview.text = conversation.getPreviewText(root.context)
        preview.setTypeface(null, if (conversation.unread) Typeface.BOLD else Typeface.NORMAL)
        date.text = conversation.lastMessage.formatCreatedAt(root.context)
        root.setOnClickListener {
            onSelected(conversation)
            ViewUtils.navigateTo(it.findNavController(), ProfileToConversation(conversation.user.username))
        }
    })
