/*
 * Holds a photo's key and url as the API's JSON names them, skipping unknown keys. writeToParcel
 * and CREATOR both hand the work to JsonParcels, so a change to one side needs the other.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A photo that a new link may take as its picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo implements Parcelable {

    @JsonProperty("key")
    public String key;

    @JsonProperty("url")
    public String url;

    public static final Creator<Photo> CREATOR = JsonParcels.creator(Photo.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
