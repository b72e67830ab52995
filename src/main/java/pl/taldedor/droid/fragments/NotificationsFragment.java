/*
 * Lists one kind of notification, chosen by the path each subclass puts in the arguments. Pages
 * come through ApiListFragment.get, and marking as read posts to that path and then reloads the
 * list.
 */
package pl.taldedor.droid.fragments;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;

import core.app.common.tools.api.ApiClient;
import pl.taldedor.droid.activities.DeeplinkingActivity;
import pl.taldedor.droid.data.wykopapiv2.Notification;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.interfaces.MarkAsReadable;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.list.adapters.TextLoader;
import pl.taldedor.droid.fragments.list.base.ApiListFragment;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The signed-in user's notifications of one kind, unread ones marked with a dot; a tap opens what
 * a notification is about.
 */
public class NotificationsFragment extends ApiListFragment<Notification> implements MarkAsReadable {

    @Override
    protected Observable<Response<ArrayList<Notification>>> request(int page) {
        return get(page, new TypeReference<Response<ArrayList<Notification>>>() {
        });
    }

    @Override
    public void markAllAsRead() {
        // Posts an empty body to the list's path plus /read, such as notifications/all/read, on an
        // IO thread. Back on the main thread it refreshes on success or shows the error.
        ApiClient.post(getArguments().getString("path") + "/read", Collections.emptyMap(), new TypeReference<Response>() {
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> refresh(), this::showThrowableError);
    }

    @Override
    protected Notification createItemTemplate() {
        return new Notification();
    }

    @Override
    protected DataLoader createItemLoader() {
        // Unread notifications get a bullet: a new one by user1 with the body hi reads "• user1:
        // hi". A tap opens the notification's url through DeeplinkingActivity.
        return new TextLoader<Notification>(getActivity(), null,
                notification -> (notification.isNew ? "• " : "") + notification.author.getLogin() + ": " + notification.body,
                (notification, position) -> DeeplinkingActivity.start(getActivity(), notification.url));
    }
}
