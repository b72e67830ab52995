/*
 * Link model of the v3 API, read by Jackson with unknown keys ignored and its id held in BaseItem.
 * Counts such as voteCount and buryCount stay 0 when the server leaves them out, and the string
 * fields stay null. The whole object crosses parcels as one JSON string written by JsonParcels, so
 * the JSON names here are also the parcel format.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A link of the v3 API. userVote is "dig" or "bury" after the user's vote, else null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Link extends BaseItem implements Parcelable {

    @JsonProperty("title")
    public String title;

    @JsonProperty("description")
    public String description;

    @JsonProperty("tags")
    public String tags;

    @JsonProperty("source_url")
    public String sourceUrl;

    @JsonProperty("preview")
    public String preview;

    @JsonProperty("date")
    public String date;

    @JsonProperty("author")
    public User author;

    @JsonProperty("vote_count")
    public int voteCount;

    @JsonProperty("bury_count")
    public int buryCount;

    @JsonProperty("comments_count")
    public int commentsCount;

    @JsonProperty("related_count")
    public int relatedCount;

    @JsonProperty("user_vote")
    public String userVote;

    /**
     * The field name differs from its JSON key, user_favorite, and Jackson matches on the key.
     */
    @JsonProperty("user_favorite")
    public boolean isFavorite;

    @JsonProperty("archived")
    public boolean archived;

    @JsonProperty("plus18")
    public boolean plus18;

    public String getTitle() {
        return title;
    }

    public User getAuthor() {
        return author;
    }

    public static final Creator<Link> CREATOR = JsonParcels.creator(Link.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
