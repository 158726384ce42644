/*
 * Models the sign-in screen's states as a sealed set of types that can be written to and read from
 * an Android Parcel. Each subtype writes its own fields in writeToParcel and exposes a static
 * CREATOR whose nested creator reads them back in the same order. EnterCredentials reuses the
 * SignInCredentials layout, SignInError marks each optional number with a presence flag, and the
 * two singleton objects write a marker int that their creators consume. No subtype writes a type
 * tag of its own, so a parcel must be read with the creator of the subtype that wrote it.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable

sealed class SignInState : Parcelable {

  data class EnterCredentials(
    val credentials: SignInCredentials
  ) : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      // Writes exactly the credentials' own layout, so the creator below can hand the parcel
      // straight to SignInCredentials.CREATOR.
      credentials.writeToParcel(
          out,
          flags
      )
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<EnterCredentials> = EnterCredentialsCreator()
    }

    class EnterCredentialsCreator : Parcelable.Creator<EnterCredentials> {

      override fun createFromParcel(parcel: Parcel): EnterCredentials {
        return EnterCredentials(SignInCredentials.CREATOR.createFromParcel(parcel))
      }

      override fun newArray(size: Int): Array<EnterCredentials?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class OutdatedApp(
    val message: String?
  ) : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      // writeString accepts null and readString returns it, so a missing message survives the
      // round trip.
      out.writeString(message)
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<OutdatedApp> = OutdatedAppCreator()
    }

    class OutdatedAppCreator : Parcelable.Creator<OutdatedApp> {

      override fun createFromParcel(parcel: Parcel): OutdatedApp {
        return OutdatedApp(parcel.readString())
      }

      override fun newArray(size: Int): Array<OutdatedApp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class SignInError(
    val errorMessage: String? = null,
    val errorResId: Int? = null,
    val errorCode: Short? = null
  ) : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      out.writeString(errorMessage)
      // Each nullable number is written as a flag, 1 or 0, followed by the value only when
      // present; for example, errorResId null and errorCode 5 write 0, 1, 5 after the message.
      if (errorResId != null) {
        out.writeInt(1)
        out.writeInt(errorResId)
      } else {
        out.writeInt(0)
      }
      if (errorCode != null) {
        out.writeInt(1)
        // Parcel has no short writer, so the code travels as an int and is narrowed back with
        // toShort on read.
        out.writeInt(errorCode.toInt())
      } else {
        out.writeInt(0)
      }
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<SignInError> = SignInErrorCreator()
    }

    class SignInErrorCreator : Parcelable.Creator<SignInError> {

      override fun createFromParcel(parcel: Parcel): SignInError {
        return SignInError(
            errorMessage = parcel.readString(),
            errorResId = if (parcel.readInt() != 0) {
              parcel.readInt()
            } else {
              null
            },
            errorCode = if (parcel.readInt() != 0) {
              parcel.readInt().toShort()
            } else {
              null
            }
        )
      }

      override fun newArray(size: Int): Array<SignInError?> {
        return arrayOfNulls(size)
      }
    }
  }

  data object SignInLoading : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      // Marker value; the creator reads and discards it
      out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SignInLoading> = SignInLoadingCreator()

    class SignInLoadingCreator : Parcelable.Creator<SignInLoading> {

      override fun createFromParcel(parcel: Parcel): SignInLoading {
        // Consumes the marker so the read position ends where writeToParcel left it, then returns
        // the single object instance.
        parcel.readInt()
        return SignInLoading
      }

      override fun newArray(size: Int): Array<SignInLoading?> {
        return arrayOfNulls(size)
      }
    }
  }

  data object SignInSuccess : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      // Marker value; the creator reads and discards it
      out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SignInSuccess> = SignInSuccessCreator()

    class SignInSuccessCreator : Parcelable.Creator<SignInSuccess> {

      override fun createFromParcel(parcel: Parcel): SignInSuccess {
        // Same marker handling as SignInLoading; returning the object keeps one instance.
        parcel.readInt()
        return SignInSuccess
      }

      override fun newArray(size: Int): Array<SignInSuccess?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class TooManyFailures(
    val restartTs: Long
  ) : SignInState() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
      out: Parcel,
      flags: Int
    ) {
      out.writeLong(restartTs)
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<TooManyFailures> = TooManyFailuresCreator()
    }

    class TooManyFailuresCreator : Parcelable.Creator<TooManyFailures> {

      override fun createFromParcel(parcel: Parcel): TooManyFailures {
        return TooManyFailures(
            restartTs = parcel.readLong()
        )
      }

      override fun newArray(size: Int): Array<TooManyFailures?> {
        return arrayOfNulls(size)
      }
    }
  }
}
