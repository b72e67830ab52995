/*
 * Holds one tag name from the API's JSON and travels in a Parcel through JsonParcels.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tag, as the lists of tags show it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Parcelable {

    @JsonProperty("tag")
    public String tag;

    /**
     * Needed for JSON reading and for the empty item template of TagsFragment.
     */
    public Tag() {
    }

    /**
     * Lets TagsFragment make tags from a link's tag text without asking the API.
     */
    public Tag(String tag) {
        this.tag = tag;
    }

    public static final Creator<Tag> CREATOR = JsonParcels.creator(Tag.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
