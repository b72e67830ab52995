/*
 * Loads bitmaps for URLs: a cache hit is returned at once, while a miss is queued for a background
 * thread that checks the cache again, downloads the image, stores real images and posts the result
 * to the listener. loadImage and QueueRunner share the Queue list and the running flag, and both
 * touch them only while holding the Queue lock.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class Lazyimages {

	/**
	 * One pending request: the URL to fetch and the listener to call with the result, which may be
	 * null.
	 */
	private static final class QueueItem {
		public ImageLoadedListener listener;
		public URL url;
	}

	private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
	/**
	 * Created with no Looper argument, so posted callbacks run on the Looper of the thread that
	 * constructs this object.
	 */
	private final Handler handler = new Handler();
	private Context context;
	private Thread thread;
	private boolean running;
	private QueueRunner runner = new QueueRunner();

	public interface ImageLoadedListener {
		public void imageLoaded(Bitmap bitmap);
	}

	public Lazyimages(Context ctx) {
		context = ctx;
		thread = new Thread(runner);
	}

	/**
	 * Any exception from FileCache.get counts as a miss: the URL is queued, null is returned, and
	 * the bitmap arrives later via the listener. A malformed URL is dropped and its listener is
	 * never called.
	 */
	public Bitmap loadImage(String url, ImageLoadedListener listener) {
		try {
			Bitmap result = FileCache.get(context, url);
			return result;
		} catch (Exception cacheException) {
			try {
				QueueItem item = new QueueItem();
				item.url = new URL(url);
				item.listener = listener;
				synchronized (Queue) {
					Queue.add(item);

					// A Thread can be started only once, so once the runner has stopped taking
					// items a new Thread is made over the same runner.
					if (!running) {
						running = true;
						if (thread.getState() == Thread.State.NEW) {
							thread.start();
						} else {
							thread = new Thread(runner);
							thread.start();
						}
					}
				}

			} catch (Exception loadException) {
			}

		}

		return null;
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			// Holding the runner's own lock stops a new thread over the same runner from draining
			// the queue while an older one is still leaving run().
			synchronized (this) {
				while (true) {
					final QueueItem item;
					synchronized (Queue) {
						if (Queue.isEmpty()) {
							// Cleared in the same locked block as the empty check, so an item
							// added afterwards finds running false and starts a new thread.
							running = false;
							return;
						}
						item = Queue.remove(0);
					}

					try {
						Bitmap ref = FileCache.get(context, item.url.toString());
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								if (item.listener != null)
									item.listener.imageLoaded(ref);
							}
						});
					} catch (Exception e) {
						final Bitmap bmp = readBitmapFromNetwork(item.url);
	
						if (bmp != null) {
							// The failure placeholder is 1 pixel wide, so this keeps it out of the
							// cache while the listener still gets it.
							if (bmp.getWidth() > 1) {
								FileCache.put(context, item.url.toString(), bmp);
							}
	
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (item.listener != null)
										item.listener.imageLoaded(bmp);
								}
							});
						}	
					}
				}
			}
		}

	}

	public static Bitmap readBitmapFromNetwork(URL url) {

		Bitmap bmp = null;
		InputStream is = null;
		BufferedInputStream bis = null;

		try {

			URLConnection con = url.openConnection();
			con.connect();
			is = con.getInputStream();
			bis = new BufferedInputStream(is);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inDither = false;
			o.inPurgeable = true;
			o.inInputShareable = true;
			// 32 * 1024 = 32768-byte scratch buffer used while decoding.
			o.inTempStorage = new byte[32 * 1024];
			bmp = BitmapFactory.decodeStream(bis, null, o);
		} catch (OutOfMemoryError e) {
			Logger.push("ERROR", "Out of memory", url.toString());
		} catch (Exception e) {
			Logger.push("ERROR", "readBitmapFromNetwork", e.toString());
		} finally {

			try {
				if (is != null)
					is.close();
				if (bis != null)
					bis.close();
			} catch (Exception e) {
			}

		}

		// 1x1 placeholder when the image could not be read
		if (bmp == null) {
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			bmp = Bitmap.createBitmap(1, 1, conf);
		}

		return bmp;
	}
	
}
