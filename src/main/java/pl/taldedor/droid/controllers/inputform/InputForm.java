package pl.taldedor.droid.controllers.inputform;

/**
 * The composer as a list's screen uses it: what was written, and what to do after sending.
 */
public interface InputForm {
    boolean isEdit();

    boolean isReply();

    String getText();

    InputImageData getAttachment();

    void hideProgress();

    void clearInput();

    void focus();
}
