/*
 * Makes an email and password pair parcelable: writeToParcel writes both strings, and the static
 * CREATOR hands parcels to the nested creator, which rebuilds the pair.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable

data class SignInCredentials(
  val email: String,
  val password: String
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(
    out: Parcel,
    flags: Int
  ) {
    out.writeString(email)
    out.writeString(password)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<SignInCredentials> = SignInCredentialsCreator()
  }

  class SignInCredentialsCreator : Parcelable.Creator<SignInCredentials> {

    override fun createFromParcel(parcel: Parcel): SignInCredentials {
      // Reads follow the write order, email then password; a null string in the parcel throws on
      // the !! check.
      return SignInCredentials(
          email = parcel.readString()!!,
          password = parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<SignInCredentials?> {
      return arrayOfNulls(size)
    }
  }
}
