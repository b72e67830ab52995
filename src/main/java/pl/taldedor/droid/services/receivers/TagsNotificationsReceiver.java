/*
 * Passes each broadcast's status and intent to its callback, as StatusReceiver does.
 */
package pl.taldedor.droid.services.receivers;

/**
 * Receives what TagsNotificationsService broadcasts.
 */
public class TagsNotificationsReceiver extends StatusReceiver {
    public TagsNotificationsReceiver(Callback callback) {
        super(callback);
    }
}
