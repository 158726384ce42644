/*
 * Holds the name, email, role and organization id for an invite and parcels them field by field.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.permissions.Role

data class InviteCredentials(
  val name: String? = null,
  val email: String? = null,
  val role: Role? = null,
  val organizationId: Int = -1
) : Parcelable {

  /**
   * Valid only when name and email are non-empty, role is set and organizationId is not the
   * default -1; an id of 0 counts as valid.
   */
  fun isValid() = !name.isNullOrEmpty() && !email.isNullOrEmpty() && role != null && organizationId > -1

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeString(name)
    writeString(email)
    // writeParcelable also handles a null role, for which readParcelable returns null; the read
    // order in CREATOR must match this write order.
    writeParcelable(role, flags)
    writeInt(organizationId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<InviteCredentials> = object : Parcelable.Creator<InviteCredentials> {
      override fun createFromParcel(parcel: Parcel): InviteCredentials {
        return InviteCredentials(
          name = parcel.readString(),
          email = parcel.readString(),
          role = parcel.readParcelable(InviteCredentials::class.java.classLoader),
          organizationId = parcel.readInt()
        )
      }

      override fun newArray(size: Int): Array<InviteCredentials?> {
        return arrayOfNulls(size)
      }
    }
  }
}
