/*
 * Holds one private message parsed from a map, including its direction, body and an Embed, and
 * copies it to and from a Bundle. fromBundle fills this instance in place, reading the same keys
 * toBundle writes, including the nested embed Bundle.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Pmmessage {
	public String status;
	public String direction;
	public String body;
	public Date date;
	public String author;
	public Integer author_group;
	public String author_avatar;
	public String author_avatar_lo;
	public String author_avatar_med;
	public String author_sex;
	public Embed embed;
	public String app;
	
	public Pmmessage(Map m) {
		this.status = m.get("status").toString();
		
		// body defaults to an empty string only when the key is absent.
		this.body = (m.containsKey("body")) ? m.get("body").toString() : "";
		
		this.direction = m.get("direction").toString();
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A missing or unparsable date becomes epoch time zero.
			this.date = fmt.parse(m.get("date").toString());
		} catch (Exception e) {
			this.date = new Date(0);
		}

		this.author_group = Integer.valueOf(m.get("author_group").toString());
		this.author = m.get("author").toString();
		this.author_avatar = m.get("author_avatar").toString();
		this.author_avatar_lo = m.get("author_avatar_lo").toString();
		this.author_avatar_med = m.get("author_avatar_med").toString();
		this.author_sex = m.get("author_sex").toString();
		// The embed value is cast to a map and handed to Embed.
		this.embed = new Embed((Map<?, ?>) m.get("embed"));
		// app is optional: an absent or null value becomes an empty string.
		this.app = (m.get("app") != null) ? m.get("app").toString() : "";
	}
	
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString("status", this.status);
		data.putString("direction", this.direction);
		data.putString("body", this.body);
		// Dates are stored as milliseconds since the epoch and restored with new Date in
		// fromBundle.
		data.putLong("date", this.date.getTime());
		data.putInt("author_group", this.author_group);
		data.putString("author", this.author);
		data.putString("author_avatar", this.author_avatar);
		data.putString("author_avatar_lo", this.author_avatar_lo);
		data.putString("author_avatar_med", this.author_avatar_med);
		data.putString("author_sex", this.author_sex);
		data.putString("app", this.app);
		data.putBundle("embed", this.embed.toBundle());
		return data;
	}
	
	public void fromBundle(Bundle data) {
		this.status = data.getString("status");
		this.body = data.getString("body");
		this.direction = data.getString("direction");
		this.date = new Date(data.getLong("date"));
		// Converts the stored group through its text form, as the map constructor does.
		this.author_group = Integer.valueOf(data.get("author_group").toString());
		this.author = data.getString("author");
		this.author_avatar = data.getString("author_avatar");
		this.author_avatar_lo = data.getString("author_avatar_lo");
		this.author_avatar_med = data.getString("author_avatar_med");
		this.author_sex = data.getString("author_sex");
		this.app = data.getString("app");
		this.embed = new Embed(data.getBundle("embed"));
	}
}
