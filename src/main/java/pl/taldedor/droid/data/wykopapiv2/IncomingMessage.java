package pl.taldedor.droid.data.wykopapiv2;

/**
 * A private message the signed-in user got.
 */
public class IncomingMessage extends PmMessage {
    public IncomingMessage(PmMessage message) {
        super(message);
    }
}
