package messageitems

import adapter.BindingListAdapter
import android.view.Gravity
import databinding.ItemListMessageBinding
import pl.taldedor.droid.domain.entity.Message

/** A conversation's messages, the user's own (type 1) at the end of the row; a tap hands the message to [onClick]. */
class MessageAdapter(onClick: (Message) -> Unit) :
    BindingListAdapter<Message, ItemListMessageBinding>(ItemListMessageBinding::inflate, { message ->
        root.gravity = if (message.type == 1) Gravity.END else Gravity.START
        content.text = message.content
        date.text = message.formatCreatedAt(root.context)
        root.setOnClickListener { onClick(message) }
    })
