package Ac

import android.os.Parcel
import android.os.Parcelable
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem

/** Reads an ActionItem back from the name it was written under. */
class ActionItemCreator : Parcelable.Creator<ActionItem> {
    override fun createFromParcel(parcel: Parcel): ActionItem = ActionItem.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<ActionItem?> = arrayOfNulls(size)
}
