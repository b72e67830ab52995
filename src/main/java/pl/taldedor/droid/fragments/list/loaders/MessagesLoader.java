/*
 * Lays out a conversation's messages as list rows. Each row is a ConversationViewHolder inflated
 * from the message layout. Binding sets the message on the row's data binding, aligns the row to
 * the start for an incoming message and to the end otherwise, and puts the body into the row's
 * text view.
 */
package pl.taldedor.droid.fragments.list.loaders;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.PmMessage;
import pl.taldedor.droid.databinding.ListitemMessageBinding;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.recycler.viewholders.ConversationViewHolder;

/**
 * Rows of a conversation: the messages received at the start, those sent at the end.
 */
public class MessagesLoader extends DataLoader {

    public MessagesLoader(Context context, List<PmMessage> messages) {
        super(context, messages);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflate(R.layout.listitem_message, parent));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // The item is cast without a check, so the list given to the constructor must hold only
        // PmMessage objects; any other item throws ClassCastException here.
        PmMessage message = (PmMessage) item;
        ConversationViewHolder row = (ConversationViewHolder) holder;
        ((ListitemMessageBinding) row.getBinding()).setMessage(message);
        ((LinearLayout) row.itemView).setGravity(message.isIncoming() ? Gravity.START : Gravity.END);
        row.textContent.setText(message.body);
    }
}
