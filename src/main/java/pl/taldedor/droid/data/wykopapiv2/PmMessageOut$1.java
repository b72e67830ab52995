package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

final class PmMessageOut$1 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public PmMessageOut parseParcel(Parcel source) {
        return new PmMessageOut(source);
    }

    public PmMessageOut[] newTypedArray(int size) {
        return new PmMessageOut[size];
    }
}
