/*
 * Holds a path and a flag that start out empty and false.
 */
package pl.taldedor.droid;

public class EmbedForm {
	public String path;
	public Boolean isUrl;// TODO:Should be enum

	public EmbedForm() {
		path = "";
		isUrl = false;
	}
}
