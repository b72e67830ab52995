/*
 * Holds one slide-menu row: icon resource, title, row type and whether it needs login.
 */
package pl.taldedor.droid;

public class MenuIcon {
	public Integer icon;
	public String title;
	public Integer type;
	/**
	 * Defaults to false, so rows built without the flag show for everyone.
	 */
	public Boolean forLogged = false;

	public MenuIcon(Integer drawable, String name) {
		icon = drawable;
		title = name;
	}

	public MenuIcon(Integer drawable, String name, Integer type) {
		icon = drawable;
		title = name;
		this.type = type;
	}

	public MenuIcon(Integer drawable, String name, Integer type, Boolean forLogged) {
		icon = drawable;
		title = name;
		this.type = type;
		this.forLogged = forLogged;
	}

}
