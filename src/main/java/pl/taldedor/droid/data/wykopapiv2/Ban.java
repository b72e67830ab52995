/*
 * A ban record with its date and reason. Jackson fills it from JSON, ignoring unknown keys, and it
 * is parcelled by hand. The Parcel constructor reads the two strings in the order writeToParcel
 * writes them, date then reason, so the two methods must change together.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ban implements Parcelable {

    @JsonProperty("date")
    public String date;

    @JsonProperty("reason")
    public String reason;

    public Ban() {
    }

    protected Ban(Parcel in) {
        date = in.readString();
        reason = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Rebuilds a Ban through the protected Parcel constructor.
     */
    public static final Creator<Ban> CREATOR = new Creator<Ban>() {
        @Override
        public Ban createFromParcel(Parcel in) {
            return new Ban(in);
        }

        @Override
        public Ban[] newArray(int size) {
            return new Ban[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(reason);
    }
}
