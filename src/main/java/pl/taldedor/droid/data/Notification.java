/*
 * Parses one notification map, whose type decides which extra references are read, and saves it to
 * or restores it from a Bundle. Link and comment ids come from nested "link" and "comment" maps,
 * and entry ids from a nested "entry" map. toBundle writes optional values only when present, and
 * the Bundle constructor checks for link and entryId before reading them.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Notification {
	public Integer author_group;
	public String author;
	public String author_avatar;
	public String author_avatar_lo;
	public String author_avatar_med;
	public String body;
	public String url;
	public Boolean isnew;
	public String type;
	public Date date;
	public Link link;
	public Integer entryId;
	public Integer commentId;
	
	  /**
	   * Konstruktor z danych powrotnych z api do obiektu
	   * @param notification
	   */
		public Notification(Map notification) {
			this.type = notification.get("type").toString();
			
			
			// Author fields are read only when an author is present; in that case author_group and
			// the three avatar keys must also exist.
			if (notification.get("author")!=null) {
				this.author_group = Integer.valueOf(notification.get("author_group").toString());
				this.author = notification.get("author").toString();
				this.author_avatar = notification.get("author_avatar").toString();
				this.author_avatar_lo = notification.get("author_avatar_lo").toString();
				this.author_avatar_med = notification.get("author_avatar_med").toString();
			}
			
		    // link_promoted carries only a link, while link_comment_directed also carries the
		    // comment id.
		    if (this.type.equals("link_promoted") || this.type.equals("link_comment_directed")) {
		    	
		    	if (this.type.equals("link_comment_directed")) {
		    		commentId = Integer.valueOf(((Map)notification.get("comment")).get("id").toString());
		    	}
		    	
		    	this.link = new Link((Map)notification.get("link"));
		    }
		    
		    // entry_directed carries the entry id, and entry_comment_directed adds the comment id.
		    // Types matching neither branch leave link, entryId and commentId null.
		    if (this.type.equals("entry_directed") || this.type.equals("entry_comment_directed")) {
		    	this.entryId = Integer.valueOf(((Map)notification.get("entry")).get("id").toString());
		    	if (this.type.equals("entry_comment_directed")) {
		    		commentId = Integer.valueOf(((Map)notification.get("comment")).get("id").toString());
		    	}
		    }
		    
		    // A missing or null url becomes an empty string.
		    this.url = notification.containsKey("url") && notification.get("url")!=null ? notification.get("url").toString() : "";
				
			this.body = notification.get("body").toString();
			
	      
	      // The cast needs the parser to have produced a Boolean; a missing value leaves isnew
	      // null.
	      this.isnew = (Boolean)notification.get("new");
	      
	      SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      // An unparsable date becomes epoch time zero, parsed in the device's default time zone.
	      try {
	        this.date = fmt.parse(notification.get("date").toString());
	      } catch (Exception e) {
	        this.date = new Date(0);
	      }
	      
	      
	    }
		
		public Notification(Bundle data) {
			this.type = data.getString("type");
			// Author fields are skipped only for the "system" type; for other types, absent keys
			// read as null strings and 0 for the group.
			if (!this.type.equals("system")) {
				this.author_group = data.getInt("author_group");
				this.author = data.getString("author");
				this.author_avatar = data.getString("author_avatar");
				this.author_avatar_lo = data.getString("author_avatar_lo");
				this.author_avatar_med = data.getString("author_avatar_med");
			}
			this.body = data.getString("body");
			this.url = data.getString("url");
			this.isnew = data.getBoolean("isnew");
			this.date = new Date();
			this.date.setTime(data.getLong("date"));
			// getInt returns 0 when commentId was not saved, so a notification without a comment
			// comes back with commentId 0 instead of null.
			this.commentId = data.getInt("commentId");
			if (data.containsKey("link")) {
				this.link = new Link(data.getBundle("link"));
			}
			if (data.containsKey("entryId")) {
				this.entryId = data.getInt("entryId");
			}
		}
		
		public Bundle toBundle() {
			Bundle data = new Bundle();
			
			if (this.author_group != null) {
				data.putInt("author_group", this.author_group);
			}
			data.putString("body", this.body);
			data.putString("url", this.url);
			data.putString("author", this.author);
			data.putString("author_avatar", this.author_avatar);
			data.putString("author_avatar_lo", this.author_avatar_lo);
			data.putString("author_avatar_med", this.author_avatar_med);
			data.putBoolean("isnew", this.isnew);
			data.putString("type", this.type);
			data.putLong("date", this.date.getTime());
			if (this.commentId != null) {
				data.putInt("commentId", this.commentId);
			}
			if (this.link != null) {
				data.putBundle("link", this.link.toBundle());
			}
			if (this.entryId != null) {
				data.putInt("entryId", this.entryId);
			}
			
			return data;
		}
		
		public Notification fromBundle(Bundle data) {
			return new Notification(data);
		}
}
