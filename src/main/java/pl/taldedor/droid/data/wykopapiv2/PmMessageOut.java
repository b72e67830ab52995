/*
 * Marks a PmMessage as outgoing, with no fields of its own. It can be built from any PmMessage by
 * copying its eight fields. It goes through a Parcel using PmMessage's own layout, and its CREATOR
 * rebuilds it as this type.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

public class PmMessageOut extends PmMessage implements Parcelable {
    public PmMessageOut() {

    }

    /**
     * Copies field by field; object-valued fields are shared with msg, not duplicated.
     */
    public PmMessageOut(PmMessage msg) {
        super();
        this.id = msg.id;
        this.author = msg.author;
        this.date = msg.date;
        this.body = msg.body;
        this.status = msg.status;
        this.direction = msg.direction;
        this.embed = msg.embed;
        this.app = msg.app;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reading is left to PmMessage, which must consume fields in the order its writeToParcel uses.
     */
    protected PmMessageOut(Parcel in) {
        super(in);
    }

    /**
     * Needed so readParcelable returns a PmMessageOut instead of the base type.
     */
    public static final Creator<PmMessageOut> CREATOR = new Parcelable.Creator() {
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
    };
}
