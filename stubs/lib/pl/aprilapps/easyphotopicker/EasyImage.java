// Stand-in for EasyImage (picks an image from the camera or the gallery), which no registry serves:
// it asks Android for the image with the system's own intents and hands on the picked image as a
// file of the app.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EasyImage {
    private static final int GALLERY = 0x3411;
    private static final int CAMERA = 0x3412;

    private final Context context;

    private EasyImage(Context context) {
        this.context = context;
    }

    public void openGallery(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
    }

    public void openCameraForImage(Fragment fragment) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != GALLERY && requestCode != CAMERA) {
            return;
        }
        MediaSource source = requestCode == GALLERY ? MediaSource.GALLERY : MediaSource.CAMERA_IMAGE;
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callback.onCanceled(source);
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked", null, context.getCacheDir());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onMediaFilesPicked(new MediaFile[] {new MediaFile(uri, file)}, source);
        } catch (Exception e) {
            callback.onImagePickerError(e, source);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The flag is ignored in this stub, so no image is copied to the public gallery folder,
         * unlike EasyImage, which copies picked and taken images there when this is set.
         */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        /**
         * Ignored in this stub, unlike EasyImage, so the gallery intent never asks for more than
         * one image.
         */
        public Builder allowMultiple(boolean allow) {
            return this;
        }

        public EasyImage build() {
            return new EasyImage(context);
        }
    }
}
