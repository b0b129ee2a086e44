/*
 * Parcelable creator that rebuilds a Group from a parcel and allocates Group arrays filled with
 * nulls.
 */
package flipboard.gui.section

import android.os.Parcel
import android.os.Parcelable

class GroupCreator: Parcelable.Creator<Group> {
    override fun createFromParcel(`in`: Parcel): Group = Group(`in`)
    override fun newArray(size: Int): Array<Group?> = arrayOfNulls(size)
}
