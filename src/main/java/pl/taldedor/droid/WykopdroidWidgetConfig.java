/*
 * Keeps one WidgetConfiguration per widget id in a shared static map. get creates and stores an
 * empty configuration on first lookup, and set replaces the stored one.
 */
package pl.taldedor.droid;

import java.util.HashMap;

public class WykopdroidWidgetConfig {

	public static HashMap<Integer, WidgetConfiguration> widgets = new HashMap<Integer, WidgetConfiguration>();

	public static WidgetConfiguration get(int id) {

		if (!widgets.containsKey(id)) {

			WidgetConfiguration newConf = new WidgetConfiguration();
			WykopdroidWidgetConfig.widgets.put(id, newConf);

		}

		return WykopdroidWidgetConfig.widgets.get(id);

	}

	public static void set(int id, WidgetConfiguration data) {

		widgets.put(id, data);

	}

}
