/*
 * Describes one image attached to a compose form: its key, url, uploaded state, and remote and
 * adult flags. writeToParcel and the Parcel constructor store these fields in a fixed order. The
 * two plain booleans are packed into one byte.
 */
package pl.taldedor.droid.controllers.inputform;

import android.os.Parcel;
import android.os.Parcelable;

public class InputImageData implements Parcelable {

    private String key;
    private String url;
    /**
     * A Boolean rather than boolean, so null can stand for a state that has not been set, apart
     * from false.
     */
    private Boolean uploaded;
    private boolean remote;
    private boolean adult;

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    /** The key of the image once uploaded, by which a message carries it. */
    public String getId() {
        return key;
    }

    /** Whether the image is at an address on the web rather than a file of the device. */
    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Returns the wrapper as stored, which may be null when setUploaded was never called.
     */
    public Boolean isUploaded() {
        return uploaded;
    }

    public InputImageData () { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.url);
        // writeValue keeps a null uploaded as null through the round trip, while writeByte could
        // not.
        dest.writeValue(this.uploaded);
        // Bit 1 holds remote and bit 2 holds adult. Remote only writes 1, adult only writes 2,
        // both write 3, and neither writes 0.
        dest.writeByte((byte) ((remote ? 1 : 0) | (adult ? 2 : 0)));
    }

    /**
     * Reads key, url, uploaded, then the flags byte, the same order writeToParcel writes them; a
     * mismatch would shift every later field.
     */
    protected InputImageData(Parcel in) {
        this.key = in.readString();
        this.url = in.readString();
        this.uploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        byte flags = in.readByte();
        // Masking each bit on its own recovers both flags from one byte. For example, a byte of 3
        // gives remote true and adult true.
        this.remote = (flags & 1) != 0;
        this.adult = (flags & 2) != 0;
    }

    public static final Creator<InputImageData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newTypedArray(size);
        }

        public InputImageData parseParcel(Parcel source) {
            return new InputImageData(source);
        }

        public InputImageData[] newTypedArray(int size) {
            return new InputImageData[size];
        }
    };
}
