package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What an entry or a comment carries: an image, an animation or a film, with its preview; an
 * adults-only one stays hidden until opened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Embed implements Parcelable {

    @JsonProperty("type")
    public String type;

    @JsonProperty("url")
    public String url;

    @JsonProperty("preview")
    public String preview;

    @JsonProperty("source")
    public String source;

    @JsonProperty("size")
    public String size;

    @JsonProperty("animated")
    public boolean animated;

    @JsonProperty("plus18")
    public boolean plus18;

    private boolean open;

    public boolean isPlus18() {
        return plus18;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isGif() {
        return isImage() && animated;
    }

    public static final Creator<Embed> CREATOR = JsonParcels.creator(Embed.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }
}
