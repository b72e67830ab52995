/*
 * Holds a channel id and name, built from a parsed JSON map or a Bundle and written back to a
 * Bundle under the keys "id" and "name".
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.Map;

public class Channel {

    public String id;
    public String name;

    public Channel(Map channel) {
        // Both keys must be present with non-null values; a numeric id such as Long 5 becomes the
        // string "5".
        this.id   = channel.get("id").toString();
        this.name = channel.get("name").toString();
    }

    public Channel(String id, String name){
        this.id   = id;
        this.name = name;
    }

    public Channel(Bundle b){
        this.id   = b.getString("id");
        this.name = b.getString("name");
    }

    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putString("id", id);
        v.putString("name", name);

        return v;
    }

    public Channel fromBundle(Bundle b){
        Channel channel = new Channel(b);

        return channel;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
