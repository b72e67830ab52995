/*
 * Models one entry with its author, optional receiver, body, votes, embed, voters and, optionally,
 * its comments, built from a parsed JSON map or a Bundle. The full map constructor attaches a
 * comment list supplied by the caller and parses the voters array. The single-argument constructor
 * builds a lighter copy with empty lists. toBundle writes the scalar fields and an embed
 * sub-bundle, and the Bundle constructor reads them back, along with comments and voters stored as
 * Serializable values.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.simple.JSONArray;

public class Entry {

    public Integer id;
    public Integer author_group;
    public Integer receiver_group;
    public Integer vote_count = 0;
    public Integer comments_count = 0;
    public Integer user_vote = 0;
    public String body;
    public String source;
    public String violation_url;
    public String app;
    public String author;
    public String author_avatar;
    public String author_avatar_lo;
    public String author_avatar_med;
    public String author_sex;
    public String receiver;
    public String receiver_avatar;
    public String receiver_avatar_lo;
    public String receiver_avatar_med;
    public String url;
    public Date date;
    public Boolean user_favorite;
    public Embed embed;
    public ArrayList<Mycomment> comments;
    public ArrayList<Voter> voters;

    public Entry(Map entry, ArrayList<Mycomment> c, boolean withComments){

        // Keys such as id, author_group, body, the author fields, vote_count and user_vote are
        // required and throw when absent; source, violation_url and app default to the empty
        // string.
        id                  = Integer.valueOf(entry.get("id").toString());
        author_group        = Integer.valueOf(entry.get("author_group").toString());
        body                = entry.get("body").toString();
        source              = (entry.get("source") != null ? entry.get("source").toString() : "");
        violation_url       = (entry.get("violation_url") != null ? entry.get("violation_url").toString() : "");
        app                 = (entry.get("app") != null ? entry.get("app").toString() : "");
        author              = entry.get("author").toString();
        author_avatar       = entry.get("author_avatar").toString();
        author_avatar_lo    = entry.get("author_avatar_lo").toString();
        author_avatar_med   = entry.get("author_avatar_med").toString();
        author_sex          = entry.get("author_sex").toString();
        vote_count          = Integer.valueOf(entry.get("vote_count").toString());
        user_vote           = Integer.valueOf(entry.get("user_vote").toString());

        // Presence of "receiver" decides the branch: with it, receiver_group and the three
        // receiver avatar keys are required; without it, the group is 0 and the strings are empty,
        // so this constructor never leaves receiver null.
        if (entry.get("receiver") != null){
           receiver_group      = Integer.valueOf(entry.get("receiver_group").toString());
           receiver            = entry.get("receiver").toString();
           receiver_avatar     = entry.get("receiver_avatar").toString();
           receiver_avatar_lo  = entry.get("receiver_avatar_lo").toString();
           receiver_avatar_med = entry.get("receiver_avatar_med").toString();
       } else {
           receiver_group      = 0;
           receiver            = "";
           receiver_avatar     = "";
           receiver_avatar_lo  = "";
           receiver_avatar_med = "";
       }

        // A missing or unparsable date falls back to new Date(0); the pattern has no time zone, so
        // the device default applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(entry.get("date").toString());
        } catch (Exception e) {
            date = new Date(0);
        }

        // When withComments is false, comments stays null, comments_count keeps its initial 0, and
        // c is not touched.
        if (withComments){
            comments = c;
            comments_count = c.size();
        }

        // voters must be a JSON array: a missing key makes the loop throw NullPointerException,
        // and each element is cast to Map for Voter.
        ArrayList<Voter> v = new ArrayList<Voter>();
        JSONArray voters_array = (JSONArray)entry.get("voters");
        for (Object o: voters_array) {
            v.add(new Voter((Map)o));
        }

        voters        = v;
        embed         = new Embed((Map)entry.get("embed"));
        // user_favorite is required here; only the text "true", in any case, gives true.
        user_favorite = Boolean.valueOf(entry.get("user_favorite").toString());

    }

    /**
     * Same as the three-argument form with withComments true, so c must be non-null because its
     * size is read.
     */
    public Entry(Map entry, ArrayList<Mycomment> c){
        this(entry, c, true);
    }

    /**
     * Bundle getters return 0, null or false for absent keys; the embed sub-bundle must exist
     * because Embed reads from it directly.
     */
    public Entry(Bundle v){
        id                  = v.getInt("id");
        author_group        = v.getInt("author_group");
        receiver_group      = v.getInt("receiver_group");
        body                = v.getString("body");
        source              = v.getString("source");
        violation_url       = v.getString("violation_url");
        app                 = v.getString("app");
        author              = v.getString("author");
        author_avatar       = v.getString("author_avatar");
        author_avatar_lo    = v.getString("author_avatar_lo");
        author_avatar_med   = v.getString("author_avatar_med");
        author_sex          = v.getString("author_sex");
        receiver            = v.getString("receiver");
        receiver_avatar     = v.getString("receiver_avatar");
        receiver_avatar_lo  = v.getString("receiver_avatar_lo");
        receiver_avatar_med = v.getString("receiver_avatar_med");

        // The date comes back from the epoch milliseconds stored by toBundle.
        Date d = new Date();
        d.setTime(v.getLong("date"));
        date                = d;

        // Both lists are cast unchecked from Serializable values, and an absent key gives null.
        comments            = (ArrayList<Mycomment>)v.getSerializable("comments");
        voters              = (ArrayList<Voter>)v.getSerializable("voters");
        vote_count          = v.getInt("vote_count");
        user_vote           = v.getInt("user_vote");
        comments_count      = v.getInt("comments_count");
        embed               = new Embed(v.getBundle("embed"));
        user_favorite       = v.getBoolean("user_favorite");
    }

    /**
     * Lighter variant: comments and voters start empty, and comments_count and vote_count stay 0.
     */
    public Entry(Map entry){
        // Unlike the full constructor, this one catches a missing source, violation_url or app:
        // any exception while reading them yields the empty string.
        id                  = Integer.valueOf(entry.get("id").toString());
        user_vote           = Integer.valueOf(entry.get("user_vote").toString());
        body                = entry.get("body").toString();

        try {
            source = entry.get("source").toString();
        } catch (Exception e) {
            source = "";
        }

        try {
            violation_url = entry.get("violation_url").toString();
        } catch (Exception e) {
            violation_url = "";
        }

        try {
            app = entry.get("app").toString();
        } catch (Exception e) {
            app = "";
        }

        // author_group and the author strings are still required and throw when missing.
        author_group        = Integer.valueOf(entry.get("author_group").toString());
        author              = entry.get("author").toString();
        author_avatar       = entry.get("author_avatar").toString();
        author_avatar_lo    = entry.get("author_avatar_lo").toString();
        author_avatar_med   = entry.get("author_avatar_med").toString();
        author_sex          = entry.get("author_sex").toString();

        if (entry.get("receiver") != null){
           receiver_group      = Integer.valueOf(entry.get("receiver_group").toString());
           receiver            = entry.get("receiver").toString();
           receiver_avatar     = entry.get("receiver_avatar").toString();
           receiver_avatar_lo  = entry.get("receiver_avatar_lo").toString();
           receiver_avatar_med = entry.get("receiver_avatar_med").toString();
       } else {
           receiver_group      = 0;
           receiver            = "";
           receiver_avatar     = "";
           receiver_avatar_lo  = "";
           receiver_avatar_med = "";
       }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(entry.get("date").toString());
        } catch (Exception e) {
            date = new Date(0);
        }

        // Fresh empty lists, so callers can iterate or add without null checks.
        comments      = new ArrayList<Mycomment>();
        voters        = new ArrayList<Voter>();
        embed         = new Embed((Map)entry.get("embed"));
        user_favorite = Boolean.valueOf(entry.get("user_favorite").toString());
    }

    /**
     * receiver is dereferenced and the Integer and Boolean fields are unboxed, so these fields,
     * date and embed must all be non-null; comments and voters are not written.
     */
    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putInt("id", id);
        v.putInt("author_group", author_group);
        v.putInt("receiver_group", receiver_group);
        v.putInt("vote_count", vote_count);
        v.putInt("comments_count", comments_count);
        v.putInt("user_vote", user_vote);
        v.putString("body", body);
        v.putString("source", source);
        v.putString("violation_url", violation_url);
        v.putString("app", app);
        v.putString("author", author);
        v.putString("author_avatar", author_avatar);
        v.putString("author_avatar_lo", author_avatar_lo);
        v.putString("author_avatar_med", author_avatar_med);
        v.putString("author_sex", author_sex);
        v.putString("receiver", receiver.toString());
        v.putString("receiver_avatar", receiver_avatar);
        v.putString("receiver_avatar_lo", receiver_avatar_lo);
        v.putString("receiver_avatar_med", receiver_avatar_med);
        v.putBoolean("user_favorite", user_favorite);
        v.putLong("date", date.getTime());

        v.putBundle("embed", embed.toBundle());

        return v;
    }

    /**
     * Returns a new Entry built from the bundle; this instance is not read.
     */
    public Entry fromBundle(Bundle b){
        Entry entry = new Entry(b);

        return entry;
    }

}
