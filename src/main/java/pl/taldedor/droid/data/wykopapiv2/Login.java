package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to a v3 sign-in: the user's profile and the key that later calls carry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login implements Parcelable {

    @JsonProperty("profile")
    public User profile;

    @JsonProperty("userkey")
    public String userkey;

    public static final Creator<Login> CREATOR = JsonParcels.creator(Login.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
