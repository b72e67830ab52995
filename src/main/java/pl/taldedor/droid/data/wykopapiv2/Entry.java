/*
 * Microblog entry model filled by Jackson from JSON, ignoring unknown keys, with its id held in
 * BaseItem. commentsCount is the server's count, while comments holds only the comment objects
 * sent along and stays null when the key is absent. The whole entry, comments included, is
 * parcelled as JSON text by JsonParcels.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A microblog entry; comments is filled when one entry is fetched with its comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Entry extends BaseItem implements Parcelable {

    @JsonProperty("body")
    public String body;

    @JsonProperty("author")
    public User author;

    @JsonProperty("date")
    public String date;

    @JsonProperty("vote_count")
    public int voteCount;

    @JsonProperty("comments_count")
    public int commentsCount;

    @JsonProperty("comments")
    public ArrayList<Comment> comments;

    public static final Creator<Entry> CREATOR = JsonParcels.creator(Entry.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
