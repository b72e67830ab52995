/*
 * Holds one widget's mode and position numbers and its list of links, which starts empty.
 */
package pl.taldedor.droid;

import java.util.ArrayList;

import pl.taldedor.droid.data.Link;

public class WidgetConfiguration {

	public int mode = 0;
	public int position = 0;
	public ArrayList<Link> links;
	
	public WidgetConfiguration() {		
		
		links = new ArrayList<Link>();
		
	}
	
}
