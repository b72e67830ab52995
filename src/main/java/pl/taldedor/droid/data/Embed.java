/*
 * Holds an embed's type, preview and url, parsed from a JSON map or copied to and from a Bundle.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.Map;

public class Embed {

    public String type;
    public String preview;
    public String url;

    public Embed(Bundle b){
        this.type    = b.getString("type");
        this.preview = b.getString("preview");
        this.url     = b.getString("url");
    }

    /**
     * A null map, or one without "type", leaves all three fields as empty strings; when "type" is
     * present, "preview" and "url" must be too.
     */
    public Embed(Map embed){
        this.type    = "";
        this.preview = "";
        this.url     = "";

        if (embed != null){
            if (embed.containsKey("type")){
                this.type    = embed.get("type").toString();
                // use the smaller thumbnail size for previews
                this.preview = embed.get("preview").toString().replace(",w400.", ",w104h74.");
                this.url     = embed.get("url").toString();
            }
        }
    }

    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putString("type", type);
        v.putString("preview", preview);
        v.putString("url", url);

        return v;
    }

    public Embed fromBundle(Bundle b){
        Embed embed = new Embed(b);

        return embed;
    }

}
