/*
 * Copies the data behind a content Uri into a new temporary file in the app's cache directory, so
 * code that needs a File can use it.
 */
package app.core.base.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A content address's data as a file of the app.
 */
public final class UriUtils {
    private UriUtils() {
    }

    public static File toFile(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("attachment", null, context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver can return null instead of throwing; that case becomes an IOException
            // too.
            if (in == null) {
                throw new IOException("No data at " + uri);
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
