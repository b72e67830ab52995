/*
 * Holds the state of a compose form, which is its text and one attached image, and can be written
 * to a Parcel and rebuilt from it. The has… queries derive the image state from only two values:
 * whether the image url is non-empty and the image's uploaded flag.
 */
package pl.taldedor.droid.controllers.inputform;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InputFormData implements Parcelable {

    private String text;
    private InputImageData image;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return  text;
    }

    public void setImage(InputImageData image) {
        this.image = image;
    }

    public InputImageData getImage() {
        return image;
    }

    /**
     * Starting with an empty image lets the has… methods read image fields on a fresh form without
     * a null image.
     */
    public InputFormData() {
        image = new InputImageData();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.image, flags);
    }

    /**
     * Reads in the order writeToParcel writes, text then image; the two must change together.
     */
    protected InputFormData(Parcel in) {
        this.text = in.readString();
        this.image = in.readParcelable(InputImageData.class.getClassLoader());
    }

    public static final Creator<InputFormData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newTypedArray(size);
        }

        public InputFormData parseParcel(Parcel source) {
            return new InputFormData(source);
        }

        public InputFormData[] newTypedArray(int size) {
            return new InputFormData[size];
        }
    };

    /**
     * The url test comes first, so with a null or empty url the uploaded flag is never read.
     */
    public boolean hasUploadedImage() {
        return !TextUtils.isEmpty(image.getUrl()) && image.isUploaded();
    }

    public boolean hasPendingImage() {
        return !TextUtils.isEmpty(image.getUrl()) && !image.isUploaded();
    }

    public boolean hasImage() {
        return image != null && !TextUtils.isEmpty(image.getUrl());
    }

    /**
     * Text is not counted; only an image with a url is. For example, url "x" with uploaded false
     * makes hasPendingImage true, so this returns true.
     */
    public boolean hasContent() {
        return hasPendingImage() || hasUploadedImage();
    }

}
