package pl.taldedor.droid.activities;

import android.app.Activity;

import core.app.common.tools.subscribers.CallbackSubscriber;
import core.app.common.tools.subscribers.RequestCallback;
import lib.core.common.utils.UserMessages;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Response;

/**
 * Closes the conversation's screen once the server has deleted it, or shows why it could not.
 */
public class DeleteConversationSubscriber extends CallbackSubscriber<Response> {
    private final Activity activity;

    public DeleteConversationSubscriber(Activity activity, RequestCallback callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onNext(Response response) {
        if (response.isError()) {
            UserMessages.showMessage(activity, response.getError().getMessagePl());
        } else {
            UserMessages.showMessage(activity, R.string.conversation_deleted);
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        UserMessages.showMessage(activity, R.string.dialog_error_message);
    }
}
