/*
 * Models one comment parsed from a JSON map, with its author, votes, body, date, embed and
 * optional link, and copies it to and from an Android Bundle. The map constructor requires most
 * keys and supplies defaults for the optional ones. toBundle and the Bundle constructor mirror
 * each other key by key, storing Embed and Link as sub-bundles.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Comment {

    public Integer id;
    public Integer parent_id;
    public Integer vote_count;
    public Integer vote_count_plus;
    public Integer vote_count_minus;
    public Integer author_group;
    public String body;
    public String author;
    public String author_avatar;
    public String author_avatar_lo;
    public String author_avatar_med;
    public String author_sex;
    public String status;
    public String violation_url;
    public String app;
    public Date date;
    public Boolean deleted;
    public Boolean user_favorite;
    public Embed embed;
    public Link link;
    public Integer user_vote;

    public Comment(Map comment){

        // Numbers are parsed from the string form of each value, so a Long 42 or a string "42"
        // both give 42; a missing key throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        id                  = Integer.valueOf(comment.get("id").toString());
        parent_id           = Integer.valueOf(comment.get("parent_id").toString());
        vote_count          = Integer.valueOf(comment.get("vote_count").toString());
        vote_count_plus     = Integer.valueOf(comment.get("vote_count_plus").toString());
        vote_count_minus    = Integer.valueOf(comment.get("vote_count_minus").toString());
        author_group        = Integer.valueOf(comment.get("author_group").toString());
        body                = comment.get("body").toString();
        author              = comment.get("author").toString();
        author_avatar       = comment.get("author_avatar").toString();
        author_avatar_lo    = comment.get("author_avatar_lo").toString();
        author_avatar_med   = comment.get("author_avatar_med").toString();
        author_sex          = comment.get("author_sex").toString();
        // Boolean.valueOf yields true only for the text "true" in any case; anything else, such as
        // "1", gives false.
        deleted             = Boolean.valueOf(comment.get("deleted").toString());
        // The value is cast unchecked to Map; a missing embed still yields an Embed with empty
        // strings.
        embed               = new Embed((Map)comment.get("embed"));
        violation_url       = (comment.get("violation_url") != null ? comment.get("violation_url").toString() : "");
        app                 = (comment.get("app") != null ? comment.get("app").toString() : "");
        // link stays null when absent, and both toBundle and the Bundle constructor check for
        // that.
        link                = (comment.get("link") != null ? new Link((Map)comment.get("link")) : null);
        user_favorite       = (comment.get("user_favorite") != null ? Boolean.valueOf(comment.get("user_favorite").toString()) : false);

        // Any failure here, including a missing key, leaves status as the empty string.
        try {
            this.status = comment.get("status").toString();
        } catch (Exception e) {
            this.status = "";
        }

        // A missing or non-numeric user_vote becomes 0 instead of aborting construction.
        try {
            this.user_vote = Integer.valueOf(comment.get("user_vote").toString());
        } catch (Exception e) {
            this.user_vote = 0;
        }

        // The pattern carries no time zone, so the device default applies; a missing or malformed
        // date gives new Date(0), the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = sdf.parse(comment.get("date").toString());
        } catch (Exception e) {
            date = new Date(0);
        }

    }

    /**
     * Reads the keys written by toBundle; Bundle getters return 0, false or null for absent keys,
     * but the embed sub-bundle must exist because Embed reads from it directly.
     */
    public Comment(Bundle b){
        id               = b.getInt("id");
        parent_id        = b.getInt("parent_id");
        vote_count       = b.getInt("vote_count");
        vote_count_plus  = b.getInt("vote_count_plus");
        vote_count_minus = b.getInt("vote_count_minus");
        author_group     = b.getInt("author_group");
        body             = b.getString("body");
        author           = b.getString("author");
        author_avatar    = b.getString("author_avatar");
        author_avatar_lo = b.getString("author_avatar_lo");
        author_avatar_med= b.getString("author_avatar_med");
        author_sex       = b.getString("author_sex");

        // The date travels as epoch milliseconds, so the copy keeps the exact instant.
        Date d = new Date();
        d.setTime(b.getLong("date"));
        date             = d;
        status           = b.getString("status");
        deleted          = b.getBoolean("deleted");
        user_favorite    = b.getBoolean("user_favorite");
        embed            = new Embed(b.getBundle("embed"));
        violation_url    = b.getString("violation_url");
        app              = b.getString("app");
        link             = (b.getBundle("link") != null ? new Link(b.getBundle("link")) : null);
    }

    /**
     * putInt and putBoolean unbox their arguments, so every Integer and Boolean field used here
     * must be non-null, as must date and embed.
     */
    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putInt("id", id);
        v.putInt("parent_id", parent_id);
        v.putInt("vote_count", vote_count);
        v.putInt("vote_count_plus", vote_count_plus);
        v.putInt("vote_count_minus", vote_count_minus);
        v.putInt("author_group", author_group);
        v.putString("body", body);
        v.putString("author", author);
        v.putString("author_avatar", author_avatar);
        v.putString("author_avatar_lo", author_avatar_lo);
        v.putString("author_avatar_med", author_avatar_med);
        v.putString("status", status);
        v.putString("author_sex", author_sex);
        v.putLong("date", date.getTime());
        v.putBoolean("deleted", deleted);
        v.putBoolean("user_favorite", user_favorite);
        v.putBundle("embed", embed.toBundle());
        // No "link" key is written when link is null, matching the null check in the Bundle
        // constructor.
        if (link != null) v.putBundle("link", link.toBundle());
        v.putString("violation_url", violation_url);
        v.putString("app", app);

        return v;
    }

    /**
     * Builds a new Comment from the bundle; the instance this is called on is not read.
     */
    public Comment fromBundle(Bundle b){
        Comment comment = new Comment(b);

        return comment;
    }

}
