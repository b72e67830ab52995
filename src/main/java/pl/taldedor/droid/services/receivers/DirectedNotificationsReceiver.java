/*
 * Passes each broadcast's status and intent to its callback, as StatusReceiver does.
 */
package pl.taldedor.droid.services.receivers;

/**
 * Receives what DirectedNotificationsService broadcasts.
 */
public class DirectedNotificationsReceiver extends StatusReceiver {
    public DirectedNotificationsReceiver(Callback callback) {
        super(callback);
    }
}
