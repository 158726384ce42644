/*
 * Singleton tab built from a resource id and a string key, parceled as one int and restored as the
 * same instance.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds

object InfoOrganizationTab : Tab2(ResourceIds.link_or_title, "bl_view_orgprofile") {

  @Suppress("unused")
  @JvmField
  val CREATOR: Parcelable.Creator<InfoOrganizationTab> = object : Parcelable.Creator<InfoOrganizationTab> {
    override fun createFromParcel(parcel: Parcel): InfoOrganizationTab = InfoOrganizationTab.apply {
      // Reading the int keeps the parcel position in step with writeToParcel.
      parcel.readInt()
    }

    override fun newArray(size: Int): Array<InfoOrganizationTab?> {
      return arrayOfNulls(size)
    }
  }

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeInt(1)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Any object of this class is this singleton, so the class check decides equality, and hashCode
   * returns a constant to stay consistent with it.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as InfoOrganizationTab
    return true
  }

  override fun hashCode(): Int {
    return 1822120708
  }

  override fun toString(): String {
    return "InfoOrganizationTab"
  }
}
