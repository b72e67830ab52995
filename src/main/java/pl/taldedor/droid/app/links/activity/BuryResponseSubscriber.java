/*
 * Handles the server's answer to burying a link. An error answer shows its Polish message to the
 * user. Any other answer goes to the activity's applyVoteResponse, marked as a bury. Completion
 * and failures are left to CallbackSubscriber, which holds the callback.
 */
package pl.taldedor.droid.app.links.activity;

import core.app.common.tools.subscribers.CallbackSubscriber;
import core.app.common.tools.subscribers.RequestCallback;
import lib.core.common.utils.UserMessages;

import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.data.wykopapiv2.VoteData;

/**
 * Shows the link's counts after it was buried, or why it could not be.
 */
public class BuryResponseSubscriber extends CallbackSubscriber<Response<VoteData>> {
    private final LinkDetailsActivity activity;

    public BuryResponseSubscriber(LinkDetailsActivity activity, RequestCallback callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onNext(Response<VoteData> response) {
        if (response.isError()) {
            UserMessages.showMessage(activity, response.getError().getMessagePl());
        } else {
            activity.applyVoteResponse(response, "bury");
        }
    }
}
