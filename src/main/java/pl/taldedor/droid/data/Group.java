/*
 * Holds a group's id, link and name from a parsed JSON map; all three keys are required and stored
 * as strings, and toString returns the name.
 */
package pl.taldedor.droid.data;

import java.util.Map;

public class Group {
	public String id;
    public String link;
	public String name;

	public Group(Map profile) {
		this.id = profile.get("id").toString();
        this.link = profile.get("link").toString();
		this.name = profile.get("name").toString();

	}
	
	@Override
    public String toString() {
        return this.name;
    }
}
