/*
 * Builds one voter from a map, requiring author and author_group and copying reason, avatars and
 * sex only when present. The avatar and sex fields are filled from keys prefixed with "author_".
 */
package pl.taldedor.droid.data;

import java.util.Map;

public class Voter {
	
	public String author;
	public Integer author_group;
	/**
	 * Stays 0 when the map has no reason.
	 */
	public Integer reason = 0;
	public String avatar;
	public String avatar_med;
	public String avatar_lo;
	public String sex;
	
	public Voter(Map voter) {
		this.author = voter.get("author").toString();
		this.author_group = Integer.valueOf(voter.get("author_group").toString());
		if (voter.get("reason")!=null)
			this.reason = Integer.valueOf(voter.get("reason").toString());
		
		if (voter.get("author_avatar")!=null)
			this.avatar = voter.get("author_avatar").toString();
		
		if (voter.get("author_avatar_med")!=null)
			this.avatar_med = voter.get("author_avatar_med").toString();
		
		if (voter.get("author_avatar_lo")!=null)
			this.avatar_lo = voter.get("author_avatar_lo").toString();
		
		if (voter.get("author_sex")!=null)
			this.sex = voter.get("author_sex").toString();
	}
}
