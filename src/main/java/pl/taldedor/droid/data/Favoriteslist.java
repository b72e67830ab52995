/*
 * Holds a favourites list's numeric id and name, built from arguments, a parsed JSON map or a
 * Bundle, and shown by its name.
 */
package pl.taldedor.droid.data;

import android.os.Bundle;

import java.util.Map;

public class Favoriteslist {
    public Integer id;
    public String name;

    public Favoriteslist(Integer lId, String lName){
        this.id   = lId;
        this.name = lName;
    }

    public Favoriteslist(Map list) {
        // Both keys are required; the id is parsed from its string form, so a Long 3 or a string
        // "3" gives 3.
        id   = Integer.valueOf(list.get("id").toString());
        name = list.get("name").toString();
    }

    public Favoriteslist(Bundle b){
        this.id   = b.getInt("id");
        this.name = b.getString("name");
    }

    public Bundle toBundle(){
        Bundle v = new Bundle();
        v.putInt("id", id);
        v.putString("name", name);

        return v;
    }

    public Favoriteslist fromBundle(Bundle b){
        Favoriteslist link = new Favoriteslist(b);

        return link;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
