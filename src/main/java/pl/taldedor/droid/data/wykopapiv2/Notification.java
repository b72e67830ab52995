/*
 * Carries one notification as the API's JSON gives it, field by field, skipping keys it does not
 * know. It crosses a Parcel only through JsonParcels: writeToParcel writes with it, and CREATOR
 * reads this class back with it.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A notification for the signed-in user: who, what, and the address of the item it is about.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification extends BaseItem implements Parcelable {

    @JsonProperty("type")
    public String type;

    @JsonProperty("body")
    public String body;

    @JsonProperty("url")
    public String url;

    @JsonProperty("author")
    public User author;

    /**
     * The JSON key is new, which is a Java keyword, so the field takes another name.
     */
    @JsonProperty("new")
    public boolean isNew;

    public static final Creator<Notification> CREATOR = JsonParcels.creator(Notification.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
