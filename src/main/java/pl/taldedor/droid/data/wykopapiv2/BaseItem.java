package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An item of the v3 API with its id; lists drop an item whose id they have already shown.
 */
public abstract class BaseItem {

    @JsonProperty("id")
    public int id;

    public BaseItem() {
    }

    protected BaseItem(Parcel in) {
        id = in.readInt();
    }

    /**
     * The id as lists compare it, or null for an item without one (such as a user).
     */
    public String getItemId() {
        return id == 0 ? null : String.valueOf(id);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }
}
