/*
 * Caches bitmaps as private JPEG files named after the last path segment of their URL, with an
 * optional in-memory map in front of them. put writes to the map and to disk, and every hundredth
 * put prunes the directory by file age. get serves from the map when it is enabled and holds the
 * URL, and otherwise decodes the file from disk. counter and the map are static, so they are
 * shared by every caller in the process.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class FileCache {

	/**
	 * Limit for the total size of the app's files directory; pruning removes files until the total
	 * drops below it.
	 */
	public static final int MAX_CACHE_SIZE = 1024 * 1024 * 10;// 10MB
	public static final HashMap<String, Bitmap> LazyImagesCache = new HashMap<String, Bitmap>();
	public static int counter = 0;

	/**
	 * Private and never set to true in this class, so put and get work only through the file
	 * cache.
	 */
	private static boolean useLocalCache = false;

	/**
	 * Any failure is swallowed, including a name whose file cannot be opened, and in that case
	 * nothing is written.
	 */
	public static void save(Context c, String _name, Bitmap bmp) {

		try {
			FileOutputStream fOut = c.openFileOutput(extractName(_name),
					Context.MODE_PRIVATE);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes the pixels. A
	 * missing file throws, while running out of memory is logged and yields null.
	 */
	public static Bitmap load(Context c, String _name) throws Exception {
		Bitmap bmp = null;
		try {
			FileInputStream fIn = c.openFileInput(extractName(_name));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			@SuppressWarnings("unused")
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(fIn, null, opts);
			} finally {
				fIn.close();
			}
			opts.inJustDecodeBounds = false;
			opts.inDither = false; // Disable Dithering mode
			opts.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
			opts.inInputShareable = true; // Which kind of reference will be
											// used to recover the Bitmap data
											// after being clear, when it will
											// be used in the future
			opts.inTempStorage = new byte[32 * 1024]; // Allocate some temp
														// bytes to use for
														// decoding

			fIn = c.openFileInput(extractName(_name));
			try {
				// An image wider than 200 px is subsampled by 4, so an 800-px-wide file decodes to
				// 200 px.
				if (opts.outWidth > 200 * 1) {
					opts.inSampleSize = 2 * 2;
					bmp = BitmapFactory.decodeStream(fIn, null, opts);
				} else {
					bmp = BitmapFactory.decodeStream(fIn, null, opts);
				}
			} finally {
				fIn.close();
			}

		} catch (OutOfMemoryError ofme) {
			Logger.push("IMAGES", "Out of memoty", _name);
		}
		return bmp;
	}

	public static void put(Context c, String url, Bitmap bmp) {

		counter++;

		Logger.push("CACHE", "HashMap size", LazyImagesCache.size());
		if (useLocalCache) {
			// Above 100 entries, the first 25 keys in HashSet order are dropped, with no regard to
			// age. The keys are copied first so that removing them does not disturb the iteration.
			if (LazyImagesCache.size() > 100) { // Just in case
				Logger.push("CACHE", "LazyImagesCache", "Clearing");
				int i = 25;
				for (String key : new HashSet<String>(LazyImagesCache.keySet())) {
					if (i-- == 0) {
						break;
					}
					LazyImagesCache.remove(key);
				}
				Logger.push("CACHE", "LazyImagesCache Size", ""
						+ LazyImagesCache.size());
			}
		}
		// every 100 puts checks cache size and clears if it is necessary;
		if (counter % 100 == 0) {
			Logger.push("CACHE", "File cache", "Clearing");
			// counter 100, 200 and so on trigger pruning; this happens before the new file is
			// saved, so the new file is never a candidate for deletion.
			clearFileCache(c);
		}

		if (useLocalCache)
			LazyImagesCache.put(url, bmp);
		save(c, url, bmp);
	}

	public static Bitmap get(Context c, String url) throws Exception {
		return useLocalCache && LazyImagesCache.containsKey(url) ? LazyImagesCache
				.get(url) : load(c, url);
	}

	protected static String extractName(String path) {
		String parts[] = path.split("/");
		return parts[parts.length - 1];
	}

	/**
	 * Deletes the oldest files until the cache is below MAX_CACHE_SIZE.
	 */
	public static void clearFileCache(Context c) {

		Logger.push("CACHE", "clearFileCache", "");
		long size;
		if (c == null)
			return;
		File[] listFiles = c.getFilesDir().listFiles();

		if (listFiles == null) {
			return;
		}
		size = 0;

		for (File l : listFiles) {
			size += l.length();
		}

		// Files are sorted oldest first and deleted until the running total is below the limit.
		// For example, 12 MB of 1 MB files loses its three oldest files, leaving 9 MB.
		if (size > MAX_CACHE_SIZE) {
			Arrays.sort(listFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.valueOf(f1.lastModified()).compareTo(
							f2.lastModified());
				}
			});
			for (File l : listFiles) {
				long length = l.length();
				l.delete();
				size -= length;
				if (size < MAX_CACHE_SIZE) {
					break;
				}
			}
		}
	}
}
