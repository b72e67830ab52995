/*
 * Shows a private-message conversation with one login and keeps it updated. The thread is loaded
 * through ApiClient.getConversation. Each message then gets its author and is wrapped as incoming
 * or outgoing, ids already shown are filtered out, and the rest are appended to both the adapter
 * and the shared items list. After the first load, and on each resume once loaded, PmService is
 * started from the last item's id; PmReceiver feeds polled messages back through the same
 * convert-and-filter path, and onPause stops the service. Messages sent from the InputForm are
 * appended locally and their ids stored in sentItemIds, which also lives in the saved state with
 * login and receiver.
 */
package pl.taldedor.droid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import lib.app.core.utils.BundleUtils;
import lib.core.common.utils.UserMessages;
import core.app.common.tools.api.ApiClient;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.interfaces.ComposerHost;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.controllers.inputform.InputForm;
import pl.taldedor.droid.data.wykopapiv2.BaseItem;
import pl.taldedor.droid.data.wykopapiv2.ConversationResponse;
import pl.taldedor.droid.data.wykopapiv2.IncomingMessage;
import pl.taldedor.droid.data.wykopapiv2.OutgoingMessage;
import pl.taldedor.droid.data.wykopapiv2.PmMessage;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.User;
import pl.taldedor.droid.fragments.base.BaseListFragment;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.loaders.MessagesLoader;
import pl.taldedor.droid.services.PmService;
import pl.taldedor.droid.services.receivers.PmReceiver;
import util.ViewUtils;

import rx.schedulers.Schedulers;

public class ConversationFragment extends BaseListFragment<PmMessage> {
    @BindView(R.id.contentEmpty)
    protected View contentEmpty;
    /**
     * Ids of every item already placed in the list. removeDuplicates checks and extends it,
     * sendMessage adds each sent id, and it is saved under "items_ids".
     */
    protected ArrayList<String> sentItemIds;
    @BindView(R.id.emptyLink)
    protected TextView emptyLink;
    @BindView(R.id.emptyMessage)
    protected TextView emptyMessage;
    private String login;
    /**
     * Polled messages are converted first so their authors are set. addMessages then filters the
     * list in place, so items.addAll only receives messages whose ids were not seen before.
     */
    PmReceiver serviceCallback = new PmReceiver(pmMessages -> {
        ArrayList<PmMessage> messages = convertMessages(pmMessages);
        addMessages(messages);
        items.addAll(messages);
    });
    private User receiver;
    private Intent serviceIntent;

    /**
     * Edit is checked before reply, and both send the attachment id. A plain send needs non-empty
     * text and sends no attachment. With empty text and neither flag set, null is returned, which
     * sendMessage treats as nothing to send.
     */
    private Observable<Response<PmMessage>> createSendRequest(InputForm form) {
        if (form.isEdit()) {
            return ApiClient.sendEditedMessage(login, form.getText(), form.getAttachment().getId());
        } else if (form.isReply()) {
            return ApiClient.sendReplyMessage(login, form.getText(), form.getAttachment().getId());
        } else if (!TextUtils.isEmpty(form.getText())) {
            return ApiClient.sendMessage(login, form.getText());
        }
        return null;
    }

    /**
     * The login is stored under "key_login", the same key onCreate reads and onSaveInstanceState
     * writes.
     */
    public static ConversationFragment newInstance(String login) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString("key_login", login);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        showProgress();
        // The request runs on a new thread and results arrive on the main thread. onDataChanged
        // runs on both completion and error, so either the list or the empty state ends up
        // visible.
        createLoadRequest().subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<ConversationResponse<ArrayList<PmMessage>>>() {
            @Override
            public void onCompleted() {
                onDataChanged();
            }

            @Override
            public void onError(Throwable e) {
                onDataChanged();
                UserMessages.showMessage(getContext(), e.toString());
            }

            @Override
            public void onNext(ConversationResponse<ArrayList<PmMessage>> data) {
                if (data.isError()) {
                    onServerError(data.getError());
                } else {
                    // The receiver must be assigned before convertMessages, because incoming
                    // messages take it as their author.
                    receiver = data.receiver;
                    data.data = convertMessages(data.data);
                    addMessages(data.data);
                    items.addAll(data.data);
                    // Polling starts after the newest loaded message. If the last item has id 57,
                    // the service is launched with 57; an empty conversation passes 0.
                    serviceIntent = PmService.launch(getActivity(), serviceCallback, login, items.size() > 0 ? items.get(items.size() - 1).id : 0);
                }
            }
        });
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // The choice between list and empty view is driven by the adapter's contents, not by
        // items.
        if (adapter.isEmpty()) {
            showEmptyState();
        } else {
            showMessageList();
        }
    }

    @Override
    protected PmMessage createItem() {
        return new PmMessage();
    }

    /**
     * Returns a raw Observable; loadData subscribes to it expecting
     * ConversationResponse<ArrayList<PmMessage>>.
     */
    protected Observable createLoadRequest() {
        return ApiClient.getConversation(login);
    }

    // Drops items whose id was already seen and remembers the ids of new ones.
    protected void removeDuplicates(ArrayList<PmMessage> items) {
        // Positions are collected first and removed after the scan, so removals don't shift the
        // items still being checked. A repeated id within the same batch is also caught, because
        // the first copy was just recorded.
        ArrayList<Integer> idx = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PmMessage item = items.get(i);
            // Items that are not BaseItem instances are neither checked nor recorded, and they
            // always stay in the list.
            if (item instanceof BaseItem) {
                if (sentItemIds.contains(item.getItemId())) {
                    idx.add(i);
                } else {
                    sentItemIds.add(item.getItemId());
                }
            }
        }
        int removed = 0;

        for (Integer index : idx) {
            // Each earlier removal shifts later positions down by one. For positions [1, 3]: 1 is
            // removed, then 3 - 1 = 2 removes the former third item. The subtraction also yields
            // an int, so remove(int) is called rather than remove(Object).
            items.remove(index - removed);
            removed += 1;
        }
    }

    /**
     * The list is filtered in place, so callers that add it to items afterwards see only the new
     * messages. replaceItems is passed once and then cleared, so later batches are passed with
     * false.
     */
    protected void addMessages(ArrayList<PmMessage> messages) {
        removeDuplicates(messages);
        adapter.addItems(messages, replaceItems);
        replaceItems = false;
        onDataChanged();
    }

    protected void setEmptyText(String message, String link, View.OnClickListener listener) {
        emptyMessage.setText(message);
        emptyLink.setText(link);

        // A null listener leaves whatever listener the link already had.
        if (listener != null) emptyLink.setOnClickListener(listener);
    }

    protected void showMessageList() {
        ViewUtils.show(mainList);
        ViewUtils.hide(contentEmpty);
    }

    protected void showEmptyState() {
        ViewUtils.hide(mainList);
        ViewUtils.show(contentEmpty);
        // The link text is empty when no session is logged in. The click opens the composer and
        // focuses the input only when the host activity implements ComposerHost.
        setEmptyText("Brak wiadomości",
                TaldedorApplication.getSession().isLoggedIn() ? "napisz pierwszą" : "",
                v -> {
                    if (getActivity() instanceof ComposerHost) {
                        ((ComposerHost) getActivity()).openComposer();
                        inputForm.focus();
                    }
                });
    }

    // Sets the author of each message and wraps it by direction.
    protected ArrayList<PmMessage> convertMessages(ArrayList<PmMessage> messages) {
        // The returned list holds both incoming and outgoing wrappers in the input order. The
        // original message objects have their author field overwritten before wrapping.
        ArrayList<PmMessage> outgoingMessages = new ArrayList<>();

        PmMessage currentMessage;
        for (PmMessage msg : messages) {
            if (msg.isIncoming()) {
                currentMessage = msg;
                // Incoming messages take the current receiver, which is null until a load or saved
                // state provides it.
                currentMessage.author = receiver;
                outgoingMessages.add(new IncomingMessage(currentMessage));
            } else {
                currentMessage = msg;
                currentMessage.author = TaldedorApplication.getSession().getUser();
                outgoingMessages.add(new OutgoingMessage(currentMessage));
            }
        }
        return outgoingMessages;
    }

    @Override
    public void sendMessage(final InputForm form) {
        Observable<Response<PmMessage>> request = createSendRequest(form);

        if (request != null) {
            request.subscribeOn(Schedulers.newThread()).
                    observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Response<PmMessage>>() {
                        @Override
                        public void onCompleted() {
                            inputForm.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            inputForm.hideProgress();
                            UserMessages.showMessage(getContext(), e.toString());
                        }

                        @Override
                        public void onNext(Response<PmMessage> response) {
                            if (response.isError()) {
                                UserMessages.showMessage(getContext(), response.getError().getMessagePl());
                                inputForm.hideProgress();
                            } else {
                                // The server's copy is wrapped as outgoing with the session user
                                // as author, and added to both items and the adapter.
                                PmMessage message = new OutgoingMessage(response.data);
                                message.author = TaldedorApplication.getSession().getUser();
                                items.add(message);
                                adapter.addItem(message);
                                inputForm.clearInput();
                                UserMessages.showMessage(getContext(), getString(R.string.message_sent));
                                // The list is scrolled to items.size(), which is one past the last
                                // index after the add.
                                mainList.scrollToPosition(items.size());
                                // Recording the id means that when PmService later reports this
                                // same message, removeDuplicates drops it.
                                sentItemIds.add(response.data.getItemId());
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login is read from the saved state and arguments, using the key that both
        // newInstance and onSaveInstanceState write.
        login = (String) BundleUtils.get(savedInstanceState, getArguments(), "key_login");
        // The receiver is looked up in saved state only; on a fresh start it stays unset until
        // loadData assigns it.
        receiver = (User) BundleUtils.get(savedInstanceState, savedInstanceState, "key_receiver");
        if (savedInstanceState != null) {
            // Any items already present are rewrapped so their author and direction wrappers are
            // applied again.
            sentItemIds = savedInstanceState.getStringArrayList("items_ids");
            if (items != null && !items.isEmpty()) {
                items = convertMessages(items);
            }
        } else {
            sentItemIds = new ArrayList<>();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The service is stopped only if a launch produced an intent.
        if (serviceIntent != null)
            PmService.stop(getActivity(), serviceIntent, serviceCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only once data has loaded, from the current last item's id, so messages
        // received while paused are fetched.
        if (isLoaded())
            serviceIntent = PmService.launch(getActivity(), serviceCallback, login, items.size() > 0 ? items.get(items.size() - 1).id : 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_login", login);
        // These keys mirror the ones onCreate reads back.
        outState.putParcelable("key_receiver", receiver);
        outState.putStringArrayList("items_ids", sentItemIds);
    }

    @Override
    protected BaseVotersAdapter createAdapter() {
        // Creating the adapter also assigns the layoutManager field used by the list.
        layoutManager = new LinearLayoutManager(getActivity());
        return new BaseVotersAdapter(getActivity(),
                layoutManager, itemListener);
    }

    @Override
    protected DataLoader createItemAdapter() {
        // The loader works on the same items list that this fragment appends to.
        return new MessagesLoader(getActivity(), items);
    }

    @Override
    protected int getFormContainerId() {
        return R.id.formContainer;
    }
}
