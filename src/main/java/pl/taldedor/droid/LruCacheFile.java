/*
 * Holds a time and a size as two public longs.
 */
package pl.taldedor.droid;

public class LruCacheFile {
	public long time;
	public long size;

	public LruCacheFile() {

	}

	public LruCacheFile(long time, long size) {
		this.time = time;
		this.size = size;
	}
}
