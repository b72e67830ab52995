/*
 * Draft of a new link, filled by Jackson from the server's JSON with unknown keys ignored. It
 * travels in parcels as its JSON text through JsonParcels. Every annotated field, the photo list
 * included, is kept without per-field parcel code.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A new link being written: the server fills it from the link's address, the user edits it and
 * picks its photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Draft implements Parcelable {

    @JsonProperty("key")
    public String key;

    @JsonProperty("url")
    public String url;

    @JsonProperty("title")
    public String title;

    @JsonProperty("description")
    public String description;

    @JsonProperty("tags")
    public String tags;

    /**
     * Bound to the JSON key plus18, although the field itself is named isPlus18.
     */
    @JsonProperty("plus18")
    public boolean isPlus18;

    @JsonProperty("photos")
    public ArrayList<Photo> photos;

    @JsonProperty("selected_photo")
    public String selectedPhoto;

    public static final Creator<Draft> CREATOR = JsonParcels.creator(Draft.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
