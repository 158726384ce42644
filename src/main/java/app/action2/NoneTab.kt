/*
 * Singleton TabBase whose parcel form is one int; createFromParcel consumes that int and returns
 * the same object, so identity survives a round trip.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

object NoneTab : TabBase(), Parcelable {

  @Suppress("unused")
  @JvmField
  val CREATOR: Parcelable.Creator<NoneTab> = object : Parcelable.Creator<NoneTab> {
    override fun createFromParcel(parcel: Parcel): NoneTab = NoneTab.apply {
      parcel.readInt()
    }

    override fun newArray(size: Int): Array<NoneTab?> {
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
