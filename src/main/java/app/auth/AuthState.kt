/*
 * Models the steps of an email, password and token sign-in flow as a closed set of immutable
 * states, each of which can be written to and restored from an Android Parcel. Every state carries
 * the email, and later states add a token, a password, or an error given as text, a resource id,
 * or both. Each subclass writes its fields in declaration order in writeToParcel, and its CREATOR
 * reads them back in exactly that order, so the two must always be changed together.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed, so a when expression over AuthState can list every state without an else branch, and
 * adding a subclass makes such expressions fail to compile until they handle it.
 */
sealed class AuthState : Parcelable {

    /**
     * The only state whose email may be null; it defaults to null.
     */
    data class EmailEnter(
        val email: String? = null
    ) : AuthState() {

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class,
         * which is where the Parcelable machinery looks for the factory.
         */
        companion object CREATOR : Parcelable.Creator<EmailEnter> {
            /**
             * readString returns null when null was written, so a null email round-trips without a
             * !! here.
             */
            override fun createFromParcel(source: Parcel) = EmailEnter(source.readString())

            /**
             * Returns an array of the requested size that holds only nulls.
             */
            override fun newArray(size: Int): Array<out EmailEnter?> = arrayOfNulls(size)
        }

        /**
         * 0 means the parcel holds no file descriptors or other special objects.
         */
        override fun describeContents() = 0

        /**
         * flags is ignored; the single nullable string is the whole payload.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
        }
    }

    /**
     * From this state on, email is non-null.
     */
    data class EmailValidation(
        val email: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<EmailValidation> {
            /**
             * The !! throws NullPointerException if the parcel holds a null string at this
             * position, which this class's writeToParcel cannot produce because email is non-null.
             */
            override fun createFromParcel(source: Parcel) = EmailValidation(source.readString()!!)

            override fun newArray(size: Int): Array<out EmailValidation?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
        }
    }

    /**
     * The error may be carried as text in errorMessage, as a resource id in errorResId, or both;
     * the defaults are null and 0.
     */
    data class EmailValidationFailed(
        val email: String,
        val errorMessage: String? = null,
        val errorResId: Int = 0
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<EmailValidationFailed> {
            override fun createFromParcel(source: Parcel) =
                EmailValidationFailed(source.readString()!!, source.readString(), source.readInt())

            override fun newArray(size: Int): Array<out EmailValidationFailed?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        /**
         * Must stay in the same order as the reads in createFromParcel; swapping two writeString
         * calls would silently swap the fields, because both are strings.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(errorMessage)
            out.writeInt(errorResId)
        }
    }

    data class EmailValidationSuccess(
        val email: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<EmailValidationSuccess> {
            override fun createFromParcel(source: Parcel) = EmailValidationSuccess(source.readString()!!)

            override fun newArray(size: Int): Array<out EmailValidationSuccess?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
        }
    }

    /**
     * Carries the email and the token; password defaults to null.
     */
    data class PasswordEnter(
        val email: String,
        val token: String,
        val password: String? = null
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<PasswordEnter> {
            /**
             * Only the third string is read without !!, matching password as the only nullable
             * field.
             */
            override fun createFromParcel(source: Parcel) =
                PasswordEnter(source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<out PasswordEnter?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(token)
            out.writeString(password)
        }
    }

    /**
     * Unlike PasswordEnter, password is required here.
     */
    data class PasswordValidation(
        val email: String,
        val token: String,
        val password: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<PasswordValidation> {
            /**
             * All three reads use !!, so a null at any position throws instead of building the
             * state.
             */
            override fun createFromParcel(source: Parcel) =
                PasswordValidation(source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<out PasswordValidation?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(token)
            out.writeString(password)
        }
    }

    /**
     * Keeps both email and token, unlike EmailValidationFailed and TokenValidationFailed, which
     * keep only the email.
     */
    data class PasswordValidationFailed(
        val email: String,
        val token: String,
        val errorMessage: String? = null,
        val errorResId: Int = 0
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<PasswordValidationFailed> {
            /**
             * Reads two required strings, one nullable string and then the int, mirroring the four
             * writes below.
             */
            override fun createFromParcel(source: Parcel) =
                PasswordValidationFailed(source.readString()!!, source.readString()!!, source.readString(), source.readInt())

            override fun newArray(size: Int): Array<out PasswordValidationFailed?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(token)
            out.writeString(errorMessage)
            out.writeInt(errorResId)
        }
    }

    /**
     * Holds the email and the password but no token.
     */
    data class PasswordValidationSuccess(
        val email: String,
        val password: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<PasswordValidationSuccess> {
            override fun createFromParcel(source: Parcel) = PasswordValidationSuccess(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<out PasswordValidationSuccess?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(password)
        }
    }

    /**
     * Holds the email and the token, both required.
     */
    data class TokenValidation(
        val email: String,
        val token: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<TokenValidation> {
            override fun createFromParcel(source: Parcel) = TokenValidation(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<out TokenValidation?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(token)
        }
    }

    /**
     * Holds no token; only the email and the error are kept.
     */
    data class TokenValidationFailed(
        val email: String,
        val errorMessage: String? = null,
        val errorResId: Int = 0
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<TokenValidationFailed> {
            /**
             * Same string, nullable string, int layout as EmailValidationFailed.
             */
            override fun createFromParcel(source: Parcel) =
                TokenValidationFailed(source.readString()!!, source.readString(), source.readInt())

            override fun newArray(size: Int): Array<out TokenValidationFailed?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(errorMessage)
            out.writeInt(errorResId)
        }
    }

    data class TokenValidationSuccess(
        val email: String,
        val token: String
    ) : AuthState() {

        companion object CREATOR : Parcelable.Creator<TokenValidationSuccess> {
            /**
             * The email is read first and then the token, matching writeToParcel.
             */
            override fun createFromParcel(source: Parcel) = TokenValidationSuccess(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<out TokenValidationSuccess?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(token)
        }
    }
}
