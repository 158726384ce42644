/*
 * Models each step of a sign-up flow as a sealed set of states that can be saved into and restored
 * from an Android Parcel. Every state that carries data hand-writes its Parcelable code:
 * writeToParcel writes the fields in a fixed order, a secondary constructor reads them back in
 * that same order, and the companion CREATOR delegates to that constructor. The stateless steps
 * are data objects whose parceling comes from @Parcelize. Several nullable fields are guarded by
 * an int written before the value (0 for absent, 1 for present), so writer and reader must change
 * together whenever a field is added or reordered.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import app.auth.InviteParams.EmailInvite.EmailPartnerInvite
import app.auth.InviteParams.EmailInvite.EmailUserInvite
import app.auth.InviteParams.MetaInvite
import app.auth.InviteParams.TokenInvite
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.core.organization.OrganizationType
import app.meta.AppMetaField
import kotlinx.parcelize.Parcelize

sealed class SignUpState : Parcelable {

  data class StartUserSignUp(val credentials: EmailUserInvite?, val linksData: AppLinksData) :
    SignUpState() {
    /**
     * Reads the presence int first; on 0 credentials stay null, otherwise the invite is read
     * inline through EmailUserInvite.CREATOR with no stored class name. The links data is then
     * read with readParcelable and non-null asserted, so a parcel without it throws.
     */
    constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) {
        null
      } else {
        EmailUserInvite.CREATOR.createFromParcel(parcel)
      },
      parcel.readParcelable(StartUserSignUp::class.java.classLoader)!!
    )

    /**
     * The invite is written inline through its own writeToParcel rather than writeParcelable, so
     * no class name is stored and the reader must know the concrete type. For example, null
     * credentials produce the int 0 followed directly by the links data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      if (credentials == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        credentials.writeToParcel(dest, flags)
      }
      dest.writeParcelable(linksData, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    /**
     * Naming the companion CREATOR gives the class a static field of that name, which is where the
     * Android framework looks up the creator for a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<StartUserSignUp> {
      override fun createFromParcel(parcel: Parcel): StartUserSignUp {
        return StartUserSignUp(parcel)
      }

      override fun newArray(size: Int): Array<StartUserSignUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  @Parcelize
  data object OnlyInvitedUserSignUp : SignUpState()

  data class StartUserOrPartnerSignUp(
    val credentials: EmailUserInvite?,
    val linksData: AppLinksData
  ) : SignUpState() {
    /**
     * Uses the same layout as StartUserSignUp: the presence int, the optional inline invite, then
     * the links data.
     */
    constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) {
        null
      } else {
        EmailUserInvite.CREATOR.createFromParcel(parcel)
      },
      parcel.readParcelable(StartUserOrPartnerSignUp::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      if (credentials == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        credentials.writeToParcel(dest, flags)
      }
      dest.writeParcelable(linksData, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<StartUserOrPartnerSignUp> {
      override fun createFromParcel(parcel: Parcel): StartUserOrPartnerSignUp {
        return StartUserOrPartnerSignUp(parcel)
      }

      override fun newArray(size: Int): Array<StartUserOrPartnerSignUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  @Parcelize
  data object SettingsLoading : SignUpState()

  data class SettingsFailure(val throwable: Throwable?) : SignUpState() {
    /**
     * readSerializable gives back null when null was written, so the cast to a nullable Throwable
     * also covers an absent error.
     */
    constructor(parcel: Parcel) : this(parcel.readSerializable() as Throwable?)

    /**
     * Uses Java serialization, so the throwable and everything it references must be serializable
     * for the write to succeed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeSerializable(throwable)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsFailure> {
      override fun createFromParcel(parcel: Parcel): SettingsFailure {
        return SettingsFailure(parcel)
      }

      override fun newArray(size: Int): Array<SettingsFailure?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class InboxAwaiting(val credentials: InviteParams.EmailInvite, val ts: Long) :
    SignUpState() {

    /**
     * The invite was written with writeParcelable, which records its class name, so the same field
     * can restore any EmailInvite subtype. The class loader is passed so that the concrete subtype
     * can be found.
     */
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(InboxAwaiting::class.java.classLoader)!!,
      parcel.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(credentials, flags)
      dest.writeLong(ts)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<InboxAwaiting> {
      override fun createFromParcel(parcel: Parcel): InboxAwaiting {
        return InboxAwaiting(parcel)
      }

      override fun newArray(size: Int): Array<InboxAwaiting?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class PartnerSignUp(
    val credentials: EmailPartnerInvite?,
    val linksData: AppLinksData,
    val copyTextLink: String?,
    val allowedPartnerTypes: Array<OrganizationType>
  ) : SignUpState() {

    /**
     * Read order is the presence int plus the inline partner invite, the links data, the nullable
     * link string, then a count n followed by n organization types. For example, a written 2, A, B
     * is restored as [A, B], in the same order.
     */
    constructor(parcel: Parcel) : this(
      parcel.readInt().let {
        if (it == 0) {
          null
        } else {
          EmailPartnerInvite.CREATOR.createFromParcel(parcel)
        }
      },
      parcel.readParcelable(PartnerSignUp::class.java.classLoader)!!,
      parcel.readString(),
      ArrayList<OrganizationType>().apply {
        repeat(parcel.readInt()) {
          add(parcel.readParcelable(PartnerSignUp::class.java.classLoader)!!)
        }
      }.toTypedArray()
    )

    /**
     * Overridden because the generated data class equals would compare the array by reference;
     * contentEquals compares the elements pairwise in order, so two states holding separate arrays
     * with the same types are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as PartnerSignUp

      if (credentials != other.credentials) return false
      if (linksData != other.linksData) return false
      if (copyTextLink != other.copyTextLink) return false
      if (!allowedPartnerTypes.contentEquals(other.allowedPartnerTypes)) return false

      return true
    }

    /**
     * Kept in step with equals: contentHashCode hashes the array elements, so states that are
     * equal by content also hash equally. Each field is folded in with the usual multiply-by-31
     * step, and null fields add 0.
     */
    override fun hashCode(): Int {
      var result = credentials?.hashCode() ?: 0
      result = 31 * result + linksData.hashCode()
      result = 31 * result + (copyTextLink?.hashCode() ?: 0)
      result = 31 * result + allowedPartnerTypes.contentHashCode()
      return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      if (credentials == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        credentials.writeToParcel(dest, flags)
      }
      dest.writeParcelable(linksData, flags)
      dest.writeString(copyTextLink)
      // The size goes first so that the reading constructor knows how many elements to read back.
      dest.writeInt(allowedPartnerTypes.size)
      for (partnerType in allowedPartnerTypes) {
        dest.writeParcelable(partnerType, flags)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerSignUp> {
      override fun createFromParcel(parcel: Parcel): PartnerSignUp {
        return PartnerSignUp(parcel)
      }

      override fun newArray(size: Int): Array<PartnerSignUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class PartnerSignUpError(
    val errorMessage: String? = null,
    val errorCode: Short = 0,
    val errorResId: Int? = null
  ) : SignUpState() {
    /**
     * The short code was widened to Int on write and is narrowed back with toShort here. Widening
     * keeps the value exact, so the round trip is lossless. The resource id follows its presence
     * int: 0 means null, otherwise the next int is the id.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readInt().toShort(),
      parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(errorMessage)
      dest.writeInt(errorCode.toInt())

      // An absent id writes only a 0, and a present id writes 1 and then the id. The reader
      // consumes the second int only after it has seen the 1.
      if (errorResId == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        dest.writeInt(errorResId)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerSignUpError> {
      override fun createFromParcel(parcel: Parcel): PartnerSignUpError {
        return PartnerSignUpError(parcel)
      }

      override fun newArray(size: Int): Array<PartnerSignUpError?> {
        return arrayOfNulls(size)
      }
    }
  }

  @Parcelize
  data object SignUpSuccess : SignUpState()

  data class UserSigningUp(val credentials: EmailUserInvite) : SignUpState() {

    /**
     * The credentials are non-null, so no presence int is written. The parcel holds only the
     * inline invite, read straight through EmailUserInvite.CREATOR.
     */
    constructor(parcel: Parcel) : this(
      EmailUserInvite.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      credentials.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSigningUp> {
      override fun createFromParcel(parcel: Parcel): UserSigningUp {
        return UserSigningUp(parcel)
      }

      override fun newArray(size: Int): Array<UserSigningUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class PartnerSigningUp(val credentials: EmailPartnerInvite) : SignUpState() {

    /**
     * Mirrors UserSigningUp for a partner invite: a bare inline invite with no flag and no class
     * name.
     */
    constructor(parcel: Parcel) : this(
      EmailPartnerInvite.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      credentials.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerSigningUp> {
      override fun createFromParcel(parcel: Parcel): PartnerSigningUp {
        return PartnerSigningUp(parcel)
      }

      override fun newArray(size: Int): Array<PartnerSigningUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class StartPartnerSignUp(val linksData: AppLinksData) : SignUpState() {
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(StartPartnerSignUp::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(linksData, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<StartPartnerSignUp> {
      override fun createFromParcel(parcel: Parcel): StartPartnerSignUp {
        return StartPartnerSignUp(parcel)
      }

      override fun newArray(size: Int): Array<StartPartnerSignUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class SigningUp(val credentials: MetaInvite) : SignUpState() {
    /**
     * Here the invite is written with writeParcelable, so its class name travels with it, and the
     * non-null assertion requires that it was present.
     */
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(SigningUp::class.java.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(credentials, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SigningUp> {
      override fun createFromParcel(parcel: Parcel): SigningUp {
        return SigningUp(parcel)
      }

      override fun newArray(size: Int): Array<SigningUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class UserSignUpError(
    val errorMessage: String? = null,
    val errorCode: Short = 0,
    val errorResId: Int? = null
  ) : SignUpState() {
    /**
     * Uses the same layout as PartnerSignUpError: a nullable message, the code widened to Int,
     * then the optional resource id behind its presence int.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readInt().toShort(),
      parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(errorMessage)
      dest.writeInt(errorCode.toInt())

      if (errorResId == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        dest.writeInt(errorResId)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSignUpError> {
      override fun createFromParcel(parcel: Parcel): UserSignUpError {
        return UserSignUpError(parcel)
      }

      override fun newArray(size: Int): Array<UserSignUpError?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class SignUpPasswordSetUp(
    val credentials: TokenInvite,
    val password: String? = null,
    val isFinish: Boolean = false
  ) : SignUpState() {

    /**
     * The flag is stored as an int: writing gives 1 for true and 0 for false, and reading treats
     * any nonzero value as true. The password is a nullable string, restored as null when null was
     * written.
     */
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(SignUpPasswordSetUp::class.java.classLoader)!!,
      parcel.readString(),
      parcel.readInt().let { it != 0 }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(credentials, flags)
      dest.writeString(password)
      dest.writeInt(if (isFinish) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SignUpPasswordSetUp> {
      override fun createFromParcel(parcel: Parcel): SignUpPasswordSetUp {
        return SignUpPasswordSetUp(parcel)
      }

      override fun newArray(size: Int): Array<SignUpPasswordSetUp?> {
        return arrayOfNulls(size)
      }
    }
  }

  data class SignUpError(
    val credentials: MetaInvite?,
    val errorMessage: String? = null,
    @StringRes val errorResId: Int = 0
  ) : SignUpState() {

    /**
     * The credentials are not asserted here, because writeParcelable records a null itself and
     * readParcelable gives it back as null. errorResId is a plain Int that defaults to 0 and is
     * written without a flag.
     */
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(SignUpError::class.java.classLoader),
      parcel.readString(),
      parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(credentials, flags)
      dest.writeString(errorMessage)
      dest.writeInt(errorResId)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SignUpError> {
      override fun createFromParcel(parcel: Parcel): SignUpError {
        return SignUpError(parcel)
      }

      override fun newArray(size: Int): Array<SignUpError?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * isFinish is computed once, at construction, from metaFieldIndex == metaFields.lastIndex. For
   * example, with three fields index 2 gives true and index 0 gives false, while an empty list has
   * lastIndex -1, so index 0 gives false. Because metaFieldIndex and currentMetaField are vars,
   * changing them later does not update isFinish.
   */
  data class SignUpMetaFieldsSetUp(
    val credentials: MetaInvite,
    val metaFields: ArrayList<AppMetaField>,
    var metaFieldIndex: Int = 0,
    var currentMetaField: AppMetaField,
    val isFinish: Boolean = metaFieldIndex == metaFields.lastIndex,
  ) : SignUpState() {

    /**
     * The stored isFinish is passed in explicitly, so the default is not recomputed and a restored
     * state keeps exactly the value that was written. The field list is read as a count followed
     * by that many entries.
     */
    constructor(parcel: Parcel) : this(
      parcel.readParcelable(SignUpMetaFieldsSetUp::class.java.classLoader)!!,
      arrayListOf<AppMetaField>().apply {
        repeat(parcel.readInt()) {
          add(parcel.readParcelable(SignUpMetaFieldsSetUp::class.java.classLoader)!!)
        }
      },
      parcel.readInt(),
      parcel.readParcelable(SignUpMetaFieldsSetUp::class.java.classLoader)!!,
      parcel.readInt().let { it != 0 },
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(credentials, flags)
      // The count is written before the list so that the reader can rebuild the list with the same
      // number of entries, in the same order.
      dest.writeInt(metaFields.count())
      metaFields.forEach {
        dest.writeParcelable(it, flags)
      }
      dest.writeInt(metaFieldIndex)
      dest.writeParcelable(currentMetaField, flags)
      dest.writeInt(if (isFinish) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SignUpMetaFieldsSetUp> {
      override fun createFromParcel(parcel: Parcel): SignUpMetaFieldsSetUp = SignUpMetaFieldsSetUp(
        parcel
      )

      override fun newArray(size: Int): Array<SignUpMetaFieldsSetUp?> = arrayOfNulls(size)
    }
  }
}
