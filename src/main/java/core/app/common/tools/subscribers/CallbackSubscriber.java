package core.app.common.tools.subscribers;

import rx.Subscriber;

/**
 * A subscriber that tells its callback, if it has one, of the end or the failure of the request;
 * the answer itself goes to onNext.
 */
public abstract class CallbackSubscriber<T> extends Subscriber<T> {
    private final RequestCallback callback;

    public CallbackSubscriber(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
