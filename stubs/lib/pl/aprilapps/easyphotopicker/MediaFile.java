// Stand-in for EasyImage (see EasyImage.java).
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

public class MediaFile {
    private final File file;

    /**
     * Unlike EasyImage's MediaFile, this keeps no uri.
     */
    public MediaFile(Uri uri, File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
