/*
 * Holds a tag name with its observed and blocked flags, built from a map or a Bundle and written
 * back by toBundle under the same keys.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.Map;

public class Tagmeta {
	public String tag;
	public Boolean is_observed;
	public Boolean is_blocked;
	
	/**
	 * Konstruktor z danych powrotnych z api
	 * @param link
	 */
	public Tagmeta(Map link) {
		this.tag = link.get("tag").toString();
		// Each flag is true only when its value prints as "true", ignoring case; all three keys
		// must be present.
		this.is_observed = Boolean.valueOf(link.get("is_observed").toString());
		this.is_blocked = Boolean.valueOf(link.get("is_blocked").toString());
	}
	
	/**
	 * Konstruktor z bundla
	 * @param data
	 */
	public Tagmeta(Bundle data) {
		this.tag = data.getString("tag");
		this.is_blocked = data.getBoolean("is_blocked");
		this.is_observed = data.getBoolean("is_observed");
	}

	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString("tag", this.tag);
		data.putBoolean("is_blocked", this.is_blocked);
		data.putBoolean("is_observed", this.is_observed);
		return data;
	}
	
	public Tagmeta fromBundle(Bundle data) {
		return new Tagmeta(data);
	}
	
}
