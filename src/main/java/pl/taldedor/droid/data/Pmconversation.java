/*
 * Holds one private-message conversation summary parsed from a map and copies it to and from a
 * Bundle. fromBundle overwrites this instance's fields instead of returning a new object.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Pmconversation {
	
	public String status;
	public Date last_update;
	public String author;
	public Integer author_group;
	public String author_avatar;
	public String author_avatar_lo;
	public String author_avatar_med;
	public String author_sex;
	
	public Pmconversation(Map m) {
		this.status = m.get("status").toString();
		// A missing or unparsable last_update falls back to epoch time zero.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			this.last_update = fmt.parse(m.get("last_update").toString());
		} catch (Exception e) {
			this.last_update = new Date(0);
		}
		
		this.author_group = Integer.valueOf(m.get("author_group").toString());
		this.author = m.get("author").toString();
		this.author_avatar = m.get("author_avatar").toString();
		this.author_avatar_lo = m.get("author_avatar_lo").toString();
		this.author_avatar_med = m.get("author_avatar_med").toString();
		this.author_sex = m.get("author_sex").toString();
	}
	
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString("status", this.status);
		// last_update is stored under the "date" key, which fromBundle reads back.
		data.putLong("date", this.last_update.getTime());
		data.putInt("author_group", this.author_group);
		data.putString("author", this.author);
		data.putString("author_avatar", this.author_avatar);
		data.putString("author_avatar_lo", this.author_avatar_lo);
		data.putString("author_avatar_med", this.author_avatar_med);
		data.putString("author_sex", this.author_sex);
		
		return data;
	}
	
	public void fromBundle(Bundle data) {
		this.status = data.getString("status");
		this.last_update = new Date(data.getLong("date"));
		// The group is read through the generic get and converted from its text form, so a stored
		// Integer 5 becomes "5" and then 5 again.
		this.author_group = Integer.valueOf(data.get("author_group").toString());
		this.author = data.getString("author");
		this.author_avatar = data.getString("author_avatar");
		this.author_avatar_lo = data.getString("author_avatar_lo");
		this.author_avatar_med = data.getString("author_avatar_med");
		this.author_sex = data.getString("author_sex");
	}
}
