/*
 * Holds a related link's id, title, url and counts, parsed from a map or restored from a Bundle;
 * toBundle writes the same keys the Bundle constructor reads.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.Map;

public class Relatedlink {
	public Integer id;
	public Integer vote_count;
	public Integer entry_count;
	public String title;
	public String url;
	public Integer user_vote;
	
	/**
	 * Konstruktor z danych powrotnych z api
	 * @param link
	 */
	public Relatedlink(Map link) {
		this.id = Integer.valueOf(link.get("id").toString());
		this.title = link.get("title").toString();
		this.url = link.get("url").toString();
		this.vote_count = Integer.valueOf(link.get("vote_count").toString());
		this.entry_count = Integer.valueOf(link.get("entry_count").toString());
		
		// A missing or null user_vote counts as 0, so user_vote is never null after this
		// constructor.
		if (link.get("user_vote")!=null) {
			this.user_vote = Integer.valueOf(link.get("user_vote").toString());
		} else {
			this.user_vote = 0;
		}
	}
	
	/**
	 * Konstruktor z bundla
	 * @param data
	 */
	public Relatedlink(Bundle data) {
		this.id = data.getInt("id");
		this.vote_count = data.getInt("vote_count");
		this.entry_count = data.getInt("entry_count");
		this.title = data.getString("title");
		this.url = data.getString("url");
		// Absent keys read as 0 here, matching the map constructor's default for user_vote.
		this.user_vote = data.getInt("user_vote");
	}

	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putInt("id", this.id);
		data.putInt("vote_count", this.vote_count);
		data.putInt("entry_count", this.entry_count);
		data.putString("title", this.title);
		data.putString("url", this.url);
		data.putInt("user_vote", this.user_vote);
		return data;
	}
	
	/**
	 * Returns a new object and leaves this instance unchanged.
	 */
	public Relatedlink fromBundle(Bundle data) {
		return new Relatedlink(data);
	}
	
}
