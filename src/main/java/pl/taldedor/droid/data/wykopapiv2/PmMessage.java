package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A private message; its direction tells whether the signed-in user got it or sent it. The author
 * is set by the screen that shows it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PmMessage extends BaseItem implements Parcelable, Serializable {

    @JsonProperty("body")
    public String body;

    @JsonProperty("date")
    public String date;

    @JsonProperty("direction")
    public String direction;

    public transient User author;

    public PmMessage() {
    }

    /** A copy of the message's fields. */
    protected PmMessage(PmMessage message) {
        id = message.id;
        body = message.body;
        date = message.date;
        direction = message.direction;
        author = message.author;
    }

    public boolean isIncoming() {
        return "received".equals(direction);
    }

    /** The id, which BaseItem holds, goes with the message's own fields. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(id);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        id = in.readInt();
    }

    public static final Creator<PmMessage> CREATOR = JsonParcels.creator(PmMessage.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
