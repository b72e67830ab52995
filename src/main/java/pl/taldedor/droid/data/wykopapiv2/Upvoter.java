package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user who voted for an entry or a link, with the date of the vote.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Upvoter implements Parcelable {

    @JsonProperty("author")
    public User author;

    @JsonProperty("date")
    public String date;

    public static final Creator<Upvoter> CREATOR = JsonParcels.creator(Upvoter.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
