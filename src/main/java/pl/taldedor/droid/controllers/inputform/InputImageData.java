package pl.taldedor.droid.controllers.inputform;

import android.os.Parcel;
import android.os.Parcelable;

public class InputImageData implements Parcelable {

    private String key;
    private String url;
    private Boolean uploaded;

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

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
        dest.writeValue(this.uploaded);
    }

    protected InputImageData(Parcel in) {
        this.key = in.readString();
        this.url = in.readString();
        this.uploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<InputImageData> CREATOR = new InputImageData$1();
}
