package lib.app.core.utils.images;

/**
 * Image URLs of a given size: the size goes before the extension, as in "name,w550.jpg".
 */
public final class ImageUrls {
    private ImageUrls() {
    }

    public static String withSize(String url, String size) {
        if (url == null) {
            return null;
        }
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(0, dot) + "," + size + url.substring(dot) : url + "," + size;
    }
}
