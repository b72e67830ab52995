package app.shared.core.net;

import android.net.Uri;

/**
 * What an address points at.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Whether the address is of a file itself (an image, a film, a document) rather than a page. */
    public static boolean isDirectLink(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        return path != null && path.matches("(?i).*\\.(jpe?g|png|gif|webp|mp4|webm|pdf)$");
    }
}
