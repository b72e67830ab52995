/*
 * Passes each broadcast's status and intent to the callback, as StatusReceiver does.
 */
package pl.taldedor.droid.services.receivers;

/**
 * Receives what LoginService broadcasts.
 */
public class LoginReceiver extends StatusReceiver {
    public LoginReceiver(Callback callback) {
        super(callback);
    }
}
