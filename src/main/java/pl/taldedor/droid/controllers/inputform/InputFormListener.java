package pl.taldedor.droid.controllers.inputform;

/**
 * Told what the user does in the composer; submitting hands on what was written.
 */
public interface InputFormListener {
    void onSubmit(InputFormData draft);

    default void onCameraOpened() {
    }

    default void onGalleryOpened() {
    }

    default void onLennyShown() {
    }

    default void onStyleShown() {
    }

    default void onImageRemoved() {
    }

    default void onOptionsShown() {
    }

    default void onClose() {
    }
}
