/*
 * Models one link with its title, description, author, counts, votes, flags, category, the lists
 * it belongs to and an Info note, built from a parsed JSON map or a Bundle. The map constructor
 * requires most keys and normalises group, preview and user_vote. toBundle and the Bundle
 * constructor mirror each other key by key, with date as epoch milliseconds, user_lists as an int
 * array and Info as a sub-bundle. updateUser_vote replaces user_vote in place.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.simple.JSONArray;

public class Link {

	public Integer id;
	public Integer vote_count;
	public Integer author_group;
    public Integer comment_count;
    public Integer report_count;
    public Integer related_count;
	public String group;
	public String title;
	public String description;
	public String tags;
	public String url;
    public String source_url;
    public String violation_url;
	public String author;
	public String author_avatar;
	public String author_avatar_lo;
	public String author_avatar_med;
	public String type;
    public String user_vote;
	public String preview;
    public String category;
    public String category_name;
	public Date date;
	public Boolean user_observe;
    public Boolean user_favorite;
    public Boolean can_vote;
	public Boolean is_hot;
	public Boolean plus18;
	public int[] user_lists;
	public Info info;

	public Link(Map link) {
		// Numeric fields are parsed from the string form of each value; a missing key throws
		// NullPointerException and text that is not an integer throws NumberFormatException.
		id                 = Integer.valueOf(link.get("id").toString());
        title              = link.get("title").toString();
        description        = link.get("description").toString();
        tags               = link.get("tags").toString();
        url                = link.get("url").toString();
        source_url         = link.get("source_url").toString();
        vote_count         = Integer.valueOf(link.get("vote_count").toString());
        comment_count      = Integer.valueOf(link.get("comment_count").toString());
        report_count       = Integer.valueOf(link.get("report_count").toString());
        related_count      = Integer.valueOf(link.get("related_count").toString());

        // A missing or malformed date falls back to new Date(0) instead of failing the whole link.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(link.get("date").toString());
        } catch (Exception e) {
            date = new Date(0);
        }

        author             = link.get("author").toString();
        author_avatar      = link.get("author_avatar").toString();
        author_avatar_lo   = link.get("author_avatar_lo").toString();
        author_avatar_med  = link.get("author_avatar_med").toString();
        author_group       = Integer.valueOf(link.get("author_group").toString());
        // violation_url is optional and defaults to the empty string; the author fields,
        // author_group and type are required.
        violation_url      = (link.get("violation_url") != null ? link.get("violation_url").toString() : "");
        type               = link.get("type").toString();

        // "group" is required. An empty value becomes "taldedor"; any other value is kept.
        if (link.get("group").toString().length() > 0){
            group = link.get("group").toString();
        } else {
            group = "taldedor";
        }

		// preview is optional and stays null when absent, so toBundle then stores a null string.
		if (link.get("preview") != null){
            preview = link.get("preview").toString();
        }

		user_vote = link.get("user_vote").toString();
		// An empty user_vote becomes the text "false"; any other value is kept unchanged.
		user_vote = (user_vote.equals("") ? "false" : user_vote);
        // All five flags are required; each is true only when its text is "true", ignoring case.
        user_observe  = Boolean.valueOf(link.get("user_observe").toString());
        user_favorite = Boolean.valueOf(link.get("user_favorite").toString());
        can_vote      = Boolean.valueOf(link.get("can_vote").toString());
        is_hot        = Boolean.valueOf(link.get("is_hot").toString());
        plus18        = Boolean.valueOf(link.get("plus18").toString());
        category      = link.get("category").toString();
        category_name = link.get("category_name").toString();

        // user_lists must be a JSON array; the int array is sized to it and filled in order, so
        // [4, 9] gives {4, 9}.
        JSONArray user_lists_json = (JSONArray)link.get("user_lists");
        user_lists = new int[user_lists_json.size()];

        int iterator = 0;
        for (Object o: user_lists_json) {
            user_lists[iterator++] = Integer.parseInt(o.toString());
        }

        // info may be null or lack "body"; Info then leaves both of its fields null.
        info = new Info((Map)link.get("info"));
    }

    /**
     * Reads the keys written by toBundle; absent keys give 0, null or false, but the info
     * sub-bundle must exist because Info reads from it directly.
     */
    public Link(Bundle b){
        id                 = b.getInt("id");
        vote_count         = b.getInt("vote_count");
        comment_count      = b.getInt("comment_count");
        report_count       = b.getInt("report_count");
        related_count      = b.getInt("related_count");
        author_group       = b.getInt("author_group");
        group              = b.getString("group");
        title              = b.getString("title");
        description        = b.getString("description");
        tags               = b.getString("tags");
        url                = b.getString("url");
        source_url         = b.getString("source_url");
        violation_url      = b.getString("violation_url");
        author             = b.getString("author");
        author_avatar      = b.getString("author_avatar");
        author_avatar_lo   = b.getString("author_avatar_lo");
        author_avatar_med  = b.getString("author_avatar_med");
        type               = b.getString("type");
        user_vote          = b.getString("user_vote");
        preview            = b.getString("preview");
        category           = b.getString("category");
        category_name      = b.getString("category_name");

        // date is rebuilt from the epoch milliseconds stored by toBundle.
        Date d = new Date();
        d.setTime(b.getLong("date"));
        date               = d;

        user_observe       = b.getBoolean("user_observe");
        user_favorite      = b.getBoolean("user_favorite");
        can_vote           = b.getBoolean("can_vote");
        is_hot             = b.getBoolean("is_hot");
        plus18             = b.getBoolean("plus18");
        user_lists         = b.getIntArray("user_lists");
        info               = new Info(b.getBundle("info"));
    }

    /**
     * putInt and putBoolean unbox every Integer and Boolean field, and date and info are
     * dereferenced, so all of these must be non-null.
     */
    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putInt("id", id);
        v.putInt("vote_count", vote_count);
        v.putInt("author_group", author_group);
        v.putInt("comment_count", comment_count);
        v.putInt("report_count", report_count);
        v.putInt("related_count", related_count);
        v.putString("group", group);
        v.putString("title", title);
        v.putString("author", author);
        v.putString("author_avatar", author_avatar);
        v.putString("author_avatar_lo", author_avatar_lo);
        v.putString("author_avatar_med", author_avatar_med);
        v.putString("description", description);
        v.putString("tags", tags);
        v.putString("type", type);
        v.putString("url", url);
        v.putString("violation_url", violation_url);
        v.putString("source_url", source_url);
        v.putString("user_vote", user_vote);
        v.putString("preview", preview);
        v.putString("category", category);
        v.putString("category_name", category_name);
        v.putLong("date", date.getTime());
        v.putBoolean("user_observe", user_observe);
        v.putBoolean("user_favorite", user_favorite);
        v.putBoolean("can_vote", can_vote);
        v.putBoolean("is_hot", is_hot);
        v.putBoolean("plus18", plus18);
        v.putIntArray("user_lists", user_lists);
        v.putBundle("info", info.toBundle());

        return v;
    }

    /**
     * Returns a new Link built from the bundle; this instance is not read.
     */
    public Link fromBundle(Bundle b){
        Link link = new Link(b);

        return link;
    }

	/**
	 * Replaces user_vote with the given text as is; no other field, such as vote_count, is
	 * adjusted.
	 */
	public void updateUser_vote(String new_vote) {
		this.user_vote = new_vote;
	}

	/**
	 * Info is an inner class, so each instance is created through an enclosing Link.
	 */
	public class Info {
        public String body;
        public String color;

        public Info(Map info){
            if (info != null){
                // Both fields stay null unless "body" is present; then "color" must be present
                // too.
                if (info.containsKey("body")){
                    this.body  = info.get("body").toString();
                    this.color = info.get("color").toString();
                }
            }
        }

        public Info(Bundle b){
            this.body  = b.getString("body");
            this.color = b.getString("color");
        }

        public Bundle toBundle(){
            Bundle v = new Bundle();
            v.putString("body", body);
            v.putString("color", color);

            return v;
        }

        /**
         * Returns a new Info from the bundle, created through the same enclosing Link as this one.
         */
        public Info fromBundle(Bundle b){
            Info info = new Info(b);

            return info;
        }

    }

}
