/*
 * Queues a download of the url with the system download manager and saves it under the given name
 * in the shared Downloads directory. The system shows progress and a notification when the
 * download is done. The call returns once the request is queued.
 */
package pl.taldedor.droid.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a file into the public downloads folder through the system's download manager.
 */
public final class FileDownloader {
    private FileDownloader() {
    }

    public static void download(Context context, String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
