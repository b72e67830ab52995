/*
 * Handles one poll of a conversation. A response with no error and at least one message is passed
 * to the service for broadcast. When the poll ends, the service's pending request is posted again
 * on its handler after fifteen seconds.
 */
package pl.taldedor.droid.services;

import java.util.ArrayList;

import pl.taldedor.droid.data.wykopapiv2.PmMessage;
import pl.taldedor.droid.data.wykopapiv2.Response;
import rx.Subscriber;

/**
 * Hands the conversation's new messages to PmService's listeners, and asks again after a while.
 */
public class PmSubscriber extends Subscriber<Response<ArrayList<PmMessage>>> {
    static final long POLL_INTERVAL_MS = 15000;

    private final PmService service;

    public PmSubscriber(PmService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {
        service.handler.postDelayed(PmService.pendingRequest, POLL_INTERVAL_MS);
    }

    @Override
    public void onError(Throwable e) {
        // A failure also schedules the next poll, so polling goes on through errors.
        onCompleted();
    }

    @Override
    public void onNext(Response<ArrayList<PmMessage>> response) {
        if (!response.isError() && !response.data.isEmpty()) {
            service.broadcastMessages(response.data);
        }
    }
}
