/*
 * Reads a user profile from a parsed map into public fields; it has no Bundle conversion. The
 * first block of text fields and author_group are required. The statistic counters, avatars,
 * violation_url and sex are copied only when non-null, and the two flags fall back to false.
 */
package pl.taldedor.droid.data;

import java.util.Map;

public class Profile {
	public String login;
	public String public_email;
	public String name;
	public String www;
	public String jabber;
	public String city;
	public String about;
	public Integer author_group;
	
	/**
	 * Counters are kept as strings exactly as the map's values print, not converted to numbers.
	 */
	public String links_added;
	public String links_published;
	public String comments;
	public String entries;
	public String entries_comments;
	public String diggs;
	public String rank;
	public String followers;
	
	public String avatar;
	public String avatar_med;
	public String avatar_lo;
	public String avatar_big;
	public String sex;
	
	public String violation_url;
	
	public Boolean is_observed;
	public Boolean is_blocked;
	
	public Profile(Map profile) {
		this.login = profile.get("login").toString();
		this.public_email = profile.get("public_email").toString();
		this.name = profile.get("name").toString();
		this.www = profile.get("www").toString();
		this.jabber = profile.get("jabber").toString();
		this.city = profile.get("city").toString();
		this.about = profile.get("about").toString();
		// A missing author_group throws, as do the required string keys above it.
		this.author_group = Integer.valueOf(profile.get("author_group").toString());

		// Each optional field stays null when its key is absent or null.
		if (profile.get("links_added") != null)
			this.links_added = profile.get("links_added").toString();
		
		if (profile.get("links_published") != null)
			this.links_published = profile.get("links_published").toString();
		
		if (profile.get("comments") != null)
			this.comments = profile.get("comments").toString();
		
		if (profile.get("entries") != null)
			this.entries = profile.get("entries").toString();
		
		if (profile.get("entries_comments") != null)
			this.entries_comments = profile.get("entries_comments").toString();
		
		if (profile.get("diggs") != null)
			this.diggs = profile.get("diggs").toString();
		
		if (profile.get("rank") != null)
			this.rank = profile.get("rank").toString();
		
		if (profile.get("followers") != null)
			this.followers = profile.get("followers").toString();
		
		this.login = profile.get("login").toString();
		
		if (profile.get("avatar") != null)
		  this.avatar = profile.get("avatar").toString();
		if (profile.get("avatar_med") != null)
	      this.avatar_med = profile.get("avatar_med").toString();
		if (profile.get("avatar_lo") != null)
	      this.avatar_lo = profile.get("avatar_lo").toString();
		if (profile.get("avatar_big") != null)
	      this.avatar_big = profile.get("avatar_big").toString();
		
		if (profile.get("violation_url") != null)
		  this.violation_url = profile.get("violation_url").toString();
		
		// A missing is_observed makes toString throw, which the catch turns into false. Any value
		// other than the text "true" in any letter case also gives false.
		try {
	      this.is_observed = Boolean.valueOf(profile.get("is_observed").toString());
	    } catch (Exception e) {
	      this.is_observed = false;
	    }
	    
	    try {
	      this.is_blocked = Boolean.valueOf(profile.get("is_blocked").toString());
	    } catch (Exception e) {
	      this.is_blocked = false;
	    }
	    
	    // sex stays null when the map does not supply it.
	    if (profile.get("sex") != null)
	    	this.sex = profile.get("sex").toString();
	}
}
