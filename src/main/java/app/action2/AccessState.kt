/*
 * Models an access flow as a parcelable sealed hierarchy: two stateless markers, Progress and
 * Success, then Granted carrying invite credentials with a role list, and Failure carrying an
 * optional message and a short error code. Each variant supplies its own static CREATOR, and every
 * writeToParcel lays out fields in exactly the order that CREATOR reads them back. The marker
 * objects write and read one placeholder int and return their singleton.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.permissions.Role

sealed class AccessState : Parcelable {
    data object Progress : AccessState() {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<Progress> = object : Parcelable.Creator<Progress> {
            override fun createFromParcel(parcel: Parcel): Progress {
                // Consumes the placeholder int written by writeToParcel so the parcel position
                // stays aligned for whatever follows.
                parcel.readInt() // dummy
                return Progress
            }

            override fun newArray(size: Int): Array<Progress?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1) // dummy
        }
    }

    data object Success : AccessState() {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<Success> = object : Parcelable.Creator<Success> {
            override fun createFromParcel(parcel: Parcel): Success {
                parcel.readInt() // dummy
                return Success
            }

            override fun newArray(size: Int): Array<Success?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1) // dummy
        }
    }

    data class Granted(
        val credentials: InviteCredentials = InviteCredentials(),
        val roles: ArrayList<Role> = arrayListOf(),
    ) : AccessState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Credentials go first and the role count before the roles, matching the read order in
            // CREATOR; for example, two roles give credentials, 2, role, role.
            credentials.writeToParcel(dest, flags)
            dest.writeInt(roles.size)
            roles.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Granted> = object : Parcelable.Creator<Granted> {
                override fun createFromParcel(parcel: Parcel): Granted {
                    val credentials = InviteCredentials.CREATOR.createFromParcel(parcel)
                    val size = parcel.readInt()
                    val roles = ArrayList<Role>(size)

                    repeat(size) {
                        // requireNotNull throws IllegalArgumentException if any entry reads back
                        // as null.
                        roles.add(requireNotNull(parcel.readParcelable(Granted::class.java.classLoader)))
                    }

                    return Granted(credentials, roles)
                }

                override fun newArray(size: Int): Array<Granted?> = arrayOfNulls(size)
            }
        }
    }

    data class Failure(val message: String?, val errorCode: Short) : AccessState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(message)
            // The Short is widened to Int here and narrowed back by toShort on read, so a code
            // like -5 round-trips unchanged.
            dest.writeInt(errorCode.toInt())
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<Failure> = object : Parcelable.Creator<Failure> {
                override fun createFromParcel(parcel: Parcel): Failure {
                    return Failure(
                        parcel.readString(),
                        parcel.readInt().toShort(),
                    )
                }

                override fun newArray(size: Int): Array<Failure?> = arrayOfNulls(size)
            }
        }
    }
}
