package core.app.common.tools.subscribers;

/**
 * Told when a request of the older screens has finished, or has failed.
 */
public interface RequestCallback {
    void onComplete();

    void onFailure(Throwable e);
}
