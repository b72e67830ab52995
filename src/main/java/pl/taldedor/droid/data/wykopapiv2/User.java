/*
 * Holds one user profile as Jackson reads it from the API's JSON, with keys mapped to fields by
 * @JsonProperty and unknown keys ignored, and carries it between Android components as a
 * Parcelable. The getters build display values from the raw fields: resized avatar and background
 * image URLs, a colour from the numeric color code, and a ban message when a Ban object is
 * present. writeToParcel and the Parcel constructor move the fields in one fixed order, after the
 * BaseItem fields that the superclass handles.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lib.app.core.utils.UserColors;
import lib.app.core.utils.images.ImageUrls;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends BaseItem implements Parcelable {

    public static final String AVATAR_SIZE_BIG = "big";

    @JsonProperty("login")
    public String login;

    @JsonProperty("color")
    public int color;

    @JsonProperty("sex")
    public String sex;

    @JsonProperty("avatar")
    public String avatarUrl;

    @JsonProperty("email")
    public String email;

    @JsonProperty("public_email")
    public String publicEmail;

    @JsonProperty("name")
    public String name;

    @JsonProperty("www")
    public String www;

    @JsonProperty("jabber")
    public String jabber;

    @JsonProperty("gg")
    public String gg;

    @JsonProperty("facebook")
    public String facebook;

    @JsonProperty("instagram")
    public String instagram;

    @JsonProperty("twitter")
    public String twitter;

    @JsonProperty("city")
    public String city;

    @JsonProperty("about")
    public String about;

    @JsonProperty("links_added_count")
    public int linksAddedCount;

    @JsonProperty("links_published_count")
    public int linksPublishedCount;

    @JsonProperty("comments_count")
    public int commentsCount;

    @JsonProperty("rank")
    public int rank;

    @JsonProperty("followers")
    public int followersCount;

    @JsonProperty("following")
    public int followingCount;

    @JsonProperty("entries")
    public int entriesCount;

    @JsonProperty("diggs")
    public int diggsCount;

    @JsonProperty("background")
    public String background;

    @JsonProperty("is_observed")
    public boolean isObserved;

    @JsonProperty("is_blocked")
    public boolean isBlocked;

    @JsonProperty("is_verified")
    public boolean isVerified;

    /**
     * Read from a string in the pattern below and taken as CET wall-clock time, so the stored
     * instant is shifted from CET to UTC.
     */
    @JsonFormat(
            shape = JsonFormat.Shape.STRING,
            pattern = "yyyy-MM-dd HH:mm:ss",
            timezone = "CET")
    @JsonProperty("signup_at")
    public Date signupAt;

    /**
     * Only whether this is null matters to isBanned and getBanText; a non-null ban marks the user
     * as banned.
     */
    @JsonProperty("ban")
    public Ban ban;


    /**
     * Jackson needs this no-argument constructor to create the object before it fills the
     * annotated fields.
     */
    public User() {
    }

    public String getLogin() {
        return login;
    }

    public String getAbout() {
        return about;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Same as getAvatar("q40"), so the ",q150." size token becomes ",q40.".
     */
    public String getSmallAvatar() {
        return getAvatar("q40");
    }

    public String getBackground() {
        // Asks ImageUrls for the "w550" variant of the raw background URL.
        return ImageUrls.withSize(background, "w550");
    }

    /**
     * Swaps the ",q150." size token in the avatar URL, so ".../a,q150.jpg" with size "q40" becomes
     * ".../a,q40.jpg"; a URL without that token comes back unchanged.
     */
    public String getAvatar(String size) {
        return avatarUrl.replace(",q150.", "," + size + ".");
    }

    public boolean isBanned() {
        return ban != null;
    }

    public String getBanText() {
        // Builds "Zbanowany do " plus the ban date, then adds " za " and the reason only when a
        // reason is present; with no ban it returns null.
        return ban == null ? null : "Zbanowany do " + ban.getDate() + ((ban.getReason()) != null ? " za " + ban.getReason() : "");
    }

    public int getUserColor() {
        // Converts the raw numeric color code into a displayable colour through
        // UserColors.toColor.
        return UserColors.toColor(color);
    }

    public boolean isBurgundy() {
        // True only for color codes 2 and 5; every other code gives false.
        return color == 2 || color == 5;
    }

    /**
     * Parcel uses CREATOR to rebuild a User through the protected Parcel constructor and to size
     * arrays of users.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here must match the order of reads in the Parcel constructor field for
     * field, or every later field is read as the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseItem fields go first because the Parcel constructor calls super(in) before it
        // reads any User field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.login);
        dest.writeInt(this.color);
        dest.writeString(this.sex);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.email);
        dest.writeString(this.publicEmail);
        dest.writeString(this.name);
        dest.writeString(this.www);
        dest.writeString(this.jabber);
        dest.writeString(this.gg);
        dest.writeString(this.facebook);
        dest.writeString(this.instagram);
        dest.writeString(this.twitter);
        dest.writeString(this.city);
        dest.writeString(this.about);
        dest.writeInt(this.linksAddedCount);
        dest.writeInt(this.linksPublishedCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.rank);
        dest.writeInt(this.followersCount);
        dest.writeInt(this.followingCount);
        dest.writeInt(this.entriesCount);
        dest.writeInt(this.diggsCount);
        dest.writeString(this.background);
        // Booleans are written as bytes 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte(this.isObserved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
        // A null signupAt is written as -1, which the constructor turns back into null.
        dest.writeLong(this.signupAt != null ? this.signupAt.getTime() : -1);
        // The ban travels as a nested Parcelable, so null is kept as null and isBanned gives the
        // same answer after the round trip.
        dest.writeParcelable(this.ban, flags);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; a field added to one method
     * must be added at the same place in the other.
     */
    protected User(Parcel in) {
        super(in);
        this.login = in.readString();
        this.color = in.readInt();
        this.sex = in.readString();
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.publicEmail = in.readString();
        this.name = in.readString();
        this.www = in.readString();
        this.jabber = in.readString();
        this.gg = in.readString();
        this.facebook = in.readString();
        this.instagram = in.readString();
        this.twitter = in.readString();
        this.city = in.readString();
        this.about = in.readString();
        this.linksAddedCount = in.readInt();
        this.linksPublishedCount = in.readInt();
        this.commentsCount = in.readInt();
        this.rank = in.readInt();
        this.followersCount = in.readInt();
        this.followingCount = in.readInt();
        this.entriesCount = in.readInt();
        this.diggsCount = in.readInt();
        this.background = in.readString();
        this.isObserved = in.readByte() != 0;
        this.isBlocked = in.readByte() != 0;
        this.isVerified = in.readByte() != 0;
        long tmpSignupAt = in.readLong();
        this.signupAt = tmpSignupAt == -1 ? null : new Date(tmpSignupAt);
        // Ban's own class loader is passed so the nested Parcelable can be found when the parcel
        // is read.
        this.ban = in.readParcelable(Ban.class.getClassLoader());
    }
}
