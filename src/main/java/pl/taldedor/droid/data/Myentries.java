/*
 * Wraps one item of a mixed feed whose "type" decides whether it holds an Entry or a Link, parsing
 * its comments into Mycomment objects along the way, and packs the result into a Bundle.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;

public class Myentries {
	public String type;
	public Link link;
	public Entry entry;
	public ArrayList<Mycomment> comments;
	
	/**
	 * Konstruktor z danych powrotnych z api
	 * @param mywykop
	 */
	public Myentries(Map mywykop) {
		this(mywykop, true);
	}
	
	/**
	 * The comments array must be present. Every element is counted, but Mycomment objects are
	 * built only when the flag is true, so the count stays right even when comments are skipped.
	 */
	public Myentries(Map mywykop, boolean comments) {
		ArrayList<Mycomment> c = new ArrayList<Mycomment>();
		
    int cCount = 0;
    
		JSONArray result = (JSONArray)mywykop.get("comments");
		Iterator<Object> it = result.iterator();
		while (it.hasNext()) { 
		  Object entrySet = it.next();
		  cCount++;
		  if (comments)
		  	c.add(new Mycomment((Map)entrySet));
		}
		this.type = mywykop.get("type").toString();
		
		// For an entry, the comments go into the Entry and the count overrides its comments_count;
		// for a link they stay on this object. Any other type leaves both null.
		if (this.type.equals("entry")) {
			this.entry = new Entry(mywykop, c, comments);
			this.entry.comments_count = cCount;
		}
		if (this.type.equals("link")) {
			this.link = new Link(mywykop);
			this.comments = c;
		}
	}

	public Myentries(Bundle bundle) {
		this.type = bundle.getString("type");
		this.link = new Link(bundle.getBundle("link"));
		this.entry = new Entry(bundle.getBundle("entry"));
		this.comments = (ArrayList<Mycomment>) bundle.getSerializable("comments");
	}
	
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString("type", this.type);
		if (this.link != null)
			data.putBundle("link", this.link.toBundle());
		if (this.entry != null)
			data.putBundle("entry", this.entry.toBundle());
		data.putSerializable("comments", this.comments);
		return data;
	}
}
