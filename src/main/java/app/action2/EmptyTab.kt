/*
 * Singleton whose parcel form is a single int marker; restoring it reads that int and returns this
 * same object rather than a new instance.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

object EmptyTab : ParcelableBase(), Parcelable {

  @Suppress("unused")
  @JvmField
  val CREATOR: Parcelable.Creator<EmptyTab> = object : Parcelable.Creator<EmptyTab> {
    override fun createFromParcel(parcel: Parcel): EmptyTab = EmptyTab.apply {
      parcel.readInt()
    }

    override fun newArray(size: Int): Array<EmptyTab?> {
      return arrayOfNulls(size)
    }
  }

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeInt(1)
  }

  override fun describeContents(): Int {
    return 0
  }
}
