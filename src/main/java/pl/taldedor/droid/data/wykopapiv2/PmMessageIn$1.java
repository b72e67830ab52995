package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

final class PmMessageIn$1 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public PmMessageIn parseParcel(Parcel source) {
        return new PmMessageIn(source);
    }

    public PmMessageIn[] newTypedArray(int size) {
        return new PmMessageIn[size];
    }
}
