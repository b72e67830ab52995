/*
 * Turns one comment record from a parsed JSON map into a flat object and moves it to and from an
 * Android Bundle. The map constructor converts numbers through their text form and gives optional
 * text fields an empty-string default. It also builds the nested Embed and Voter objects. toBundle
 * writes the keys the Bundle constructor reads back, so a comment can round-trip through a Bundle.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;

public class Mycomment {
	
	public Integer id;
	public Integer parent_id;
	public Integer vote_count;
	public Integer author_group;
	public String body;
	public String source;
	public String author;
	public String author_avatar;
	public String author_avatar_lo;
	public String author_avatar_med;
	public String author_sex;
	public Date date; 
	public ArrayList<Voter> voters;
	/**
	 * Stays 0 when the map carries no usable user_vote.
	 */
	public Integer user_vote = 0;
	public Embed embed;
	public Boolean user_favorite;
	public Integer entry_id;
	public Boolean blocked;
	public String violation_url;
	public String app;

	
	/**
	 * Konstruktor z danych powrotnych z api do obiektu
	 * @param comment
	 */
	public Mycomment(Map comment) {
		// Numbers arrive as whatever type the JSON parser produced, so each is read through
		// toString and Integer.valueOf: a parsed Long 42 becomes "42" and then Integer 42. A
		// missing required key throws NullPointerException here.
		this.id = Integer.valueOf(comment.get("id").toString());
		if (comment.get("parent_id") != null)
			this.parent_id = Integer.valueOf(comment.get("parent_id").toString());
		// An absent entry_id becomes 0, while an absent parent_id leaves that field null.
		this.entry_id = comment.containsKey("entry_id") ? Integer.valueOf(comment.get("entry_id").toString()) : 0;
		this.vote_count = Integer.valueOf(comment.get("vote_count").toString());
    
	    // Any failure, such as a null or non-numeric user_vote, is swallowed, so the field keeps
	    // its default of 0.
	    try {
	    	this.user_vote = Integer.valueOf(comment.get("user_vote").toString());
	    } catch (Exception e) {
	    	
	    }
    
		this.author_group = Integer.valueOf(comment.get("author_group").toString());
		this.body = comment.get("body").toString();
		this.source = comment.get("source") != null ? comment.get("source").toString() : "";
		this.author = comment.get("author").toString();
		this.author_avatar = comment.get("author_avatar").toString();
		this.author_avatar_lo = comment.get("author_avatar_lo").toString();
		this.author_avatar_med = comment.get("author_avatar_med").toString();
		this.author_sex = comment.get("author_sex").toString();
		
    this.violation_url = comment.get("violation_url") != null ? comment.get("violation_url").toString() : "";
    
    this.app = comment.get("app") != null ? comment.get("app").toString() : "";
    

		// The pattern has no zone, so parsing uses the device's default time zone; a missing or
		// unparsable date falls back to epoch time zero instead of failing the whole comment.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			this.date = fmt.parse(comment.get("date").toString());
		} catch (Exception e) {
			this.date = new Date(0);
		}
		
		this.embed = new Embed((Map)comment.get("embed"));
		
		// voters stays null when the key is absent; when present it must be a JSONArray of maps,
		// each turned into one Voter in array order.
		if (comment.containsKey("voters")) {
			ArrayList<Voter> voters = new ArrayList<Voter>();
			
			JSONArray result = (JSONArray)comment.get("voters");
			Iterator<Object> it = result.iterator();
			while (it.hasNext()) { 
				Object entrySet = it.next();
				Voter voter = new Voter((Map)entrySet);
				voters.add(voter);
			    
			}
			this.voters = voters;
		}
		
    // Boolean.valueOf gives true only for the text "true" in any letter case; every other value
    // gives false.
    this.blocked = Boolean.valueOf(comment.get("blocked").toString());
	}
	
	//Konstruktor z bundla
	public Mycomment(Bundle data) {
		// Bundle.getInt returns 0 for an absent key, so a comment saved without parent_id comes
		// back with parent_id 0 rather than null.
		this.id = data.getInt("id");
		this.parent_id = data.getInt("parent_id");
		this.entry_id = data.getInt("entry_id");
		this.vote_count = data.getInt("vote_count");
		this.user_vote = data.getInt("user_vote");
		this.author_group = data.getInt("author_group");
		this.body = data.getString("body");
		this.source = data.getString("source");
		this.author = data.getString("author");
		this.author_avatar = data.getString("author_avatar");
		this.author_avatar_lo = data.getString("author_avatar_lo");
		this.author_avatar_med = data.getString("author_avatar_med");
		this.author_sex = data.getString("author_sex");
		this.date = new Date();
		this.date.setTime(data.getLong("date"));
		this.embed = new Embed(data.getBundle("embed"));
		this.voters = (ArrayList<Voter>) data.getSerializable("voters");
		this.blocked = data.getBoolean("blocked");
		this.violation_url = data.getString("violation_url");
		this.app = data.getString("app");
	}
	
	public Bundle toBundle() {
		Bundle data = new Bundle();
		
		
		
		data.putInt("id", this.id);
		// parent_id is written only when set, since the map constructor leaves it null when the
		// record has none.
		if (this.parent_id != null)
			data.putInt("parent_id", this.parent_id);
		data.putInt("entry_id", this.entry_id);
		data.putInt("vote_count", this.vote_count);
		data.putInt("user_vote", this.user_vote);
		data.putInt("author_group", this.author_group);
		data.putString("body", this.body);
		data.putString("source", this.source);
		data.putString("author", this.author);
		data.putString("author_avatar", this.author_avatar);
		data.putString("author_avatar_lo", this.author_avatar_lo);
		data.putString("author_avatar_med", this.author_avatar_med);
		data.putString("author_sex", this.author_sex);
		data.putLong("date", this.date.getTime());
		data.putBundle("embed", this.embed.toBundle());
		data.putSerializable("voters", this.voters);
		data.putBoolean("blocked", this.blocked);
		data.putString("violation_url", this.violation_url);
		data.putString("app", this.app);
		
		return data;
	}
	
	/**
	 * Builds a fresh object from the Bundle and leaves this instance untouched.
	 */
	public Mycomment fromBundle(Bundle data) {
		return new Mycomment(data);
	}
}
