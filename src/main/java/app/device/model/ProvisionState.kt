package app.device.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ProvisionState : Parcelable {

    @Parcelize
    data object None : ProvisionState()

    @Parcelize
    data object Tokenizing : ProvisionState()

    @Parcelize
    data object TokenizingFailed : ProvisionState()

    data class Tokenized(val id: Int,
                         val token: String,
                         val connectTime: Long) : ProvisionState(), Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them: id, token, then
         * connectTime. A null token in the parcel throws here.
         */
        constructor(p: Parcel) : this(p.readInt(), p.readString()!!, p.readLong())

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(token)
            out.writeLong(connectTime)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Tokenized> = object : Parcelable.Creator<Tokenized> {
                override fun createFromParcel(p: Parcel): Tokenized = Tokenized(p)
                override fun newArray(size: Int): Array<Tokenized?> = arrayOfNulls(size)
            }
        }

    }

    @Parcelize
    data object Reconfiguring : ProvisionState()

    @Parcelize
    data object ReconfiguringFailed : ProvisionState()

    @Parcelize
    data object Reconfigured : ProvisionState()

}
