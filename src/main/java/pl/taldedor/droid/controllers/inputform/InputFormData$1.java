package pl.taldedor.droid.controllers.inputform;

import android.os.Parcel;
import android.os.Parcelable;

final class InputFormData$1 implements Parcelable.Creator {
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
}
