package core.app.common.tools.subscribers;

import pl.taldedor.droid.data.wykopapiv2.Error;
import pl.taldedor.droid.data.wykopapiv2.Response;

/**
 * A subscriber to a v3 API call that parts its answer into an error and a success.
 */
public abstract class ApiSubscriber<T extends Response> extends CallbackSubscriber<T> {

    public ApiSubscriber(RequestCallback callback) {
        super(callback);
    }

    public abstract void onApiError(Error error);

    public abstract void onSuccess(T response);

    @Override
    public void onNext(T response) {
        if (response.isError()) {
            onApiError(response.getError());
        } else {
            onSuccess(response);
        }
    }
}
