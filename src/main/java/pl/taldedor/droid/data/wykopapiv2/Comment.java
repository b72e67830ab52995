/*
 * Comment model filled by Jackson from JSON, ignoring unknown keys, with its id held in BaseItem.
 * It is parcelled as its JSON string through JsonParcels. Any field added with a JsonProperty
 * therefore travels in parcels with no further code.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A comment under a link or an entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends BaseItem implements Parcelable {

    @JsonProperty("body")
    public String body;

    @JsonProperty("author")
    public User author;

    @JsonProperty("date")
    public String date;

    @JsonProperty("vote_count")
    public int voteCount;

    public static final Creator<Comment> CREATOR = JsonParcels.creator(Comment.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
