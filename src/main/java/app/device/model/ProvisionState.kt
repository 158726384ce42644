/*
 * Lists the provisioning states a device can be in as a sealed Parcelable hierarchy, so that a
 * when over them can be exhaustive. States without data are parcelized objects. Only the tokenized
 * state carries fields, and it parcels them by hand.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ProvisionState : Parcelable {

    @Parcelize
    data object NoneState : ProvisionState()

    @Parcelize
    data object TokenizingState : ProvisionState()

    @Parcelize
    data object TokenizingFailedState : ProvisionState()

    data class TokenizedState(val id: Int,
                         val token: String,
                         val connectTime: Long) : ProvisionState(), Parcelable {

        constructor(p: Parcel) : this(p.readInt(), p.readString()!!, p.readLong())

        /**
         * Writes id, token and connection time in the order the Parcel constructor reads them. The
         * constructor's !! on token relies on a non-null token having been written.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(token)
            out.writeLong(connectTime)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TokenizedState> = object : Parcelable.Creator<TokenizedState> {
                override fun createFromParcel(p: Parcel): TokenizedState = TokenizedState(p)
                override fun newArray(size: Int): Array<TokenizedState?> = arrayOfNulls(size)
            }
        }

    }

    @Parcelize
    data object ReconfiguringState : ProvisionState()

    @Parcelize
    data object ReconfiguringFailedState : ProvisionState()

    @Parcelize
    data object ReconfiguredState : ProvisionState()

}
