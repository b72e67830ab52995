package pl.taldedor.droid.data.wykopapiv2;

/**
 * A private message the signed-in user sent.
 */
public class OutgoingMessage extends PmMessage {
    public OutgoingMessage(PmMessage message) {
        super(message);
    }
}
