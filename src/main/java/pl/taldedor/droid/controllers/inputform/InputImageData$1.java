package pl.taldedor.droid.controllers.inputform;

import android.os.Parcel;
import android.os.Parcelable;

final class InputImageData$1 implements Parcelable.Creator {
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
}
