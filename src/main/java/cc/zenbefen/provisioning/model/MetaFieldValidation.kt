/*
 * Models the result of validating a meta field as either Valid or Invalid, and an Invalid result
 * carries a message as a string resource id or as literal text. Each case is parcelled on its own.
 * Every case exposes a static CREATOR through @JvmField so that Android's parcel code can find it,
 * and each Creator reads back exactly what the matching writeToParcel wrote.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable

sealed class MetaFieldValidation : Parcelable {
    object Valid : MetaFieldValidation() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            // Valid carries no state, and this fixed int is only a placeholder that
            // createFromParcel reads and ignores.
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<Valid> {
            override fun createFromParcel(parcel: Parcel): Valid {
                // Reading the placeholder keeps the parcel position in step with writeToParcel,
                // and the singleton is returned whatever value was read.
                parcel.readInt()
                return Valid
            }

            override fun newArray(size: Int): Array<Valid?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Valid> = Creator()
    }

    sealed class Invalid : MetaFieldValidation() {
        data class Resource(val messageResId: Int) : Invalid(), Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, i: Int) {
                out.writeInt(messageResId)
            }

            class Creator : Parcelable.Creator<Resource> {
                override fun createFromParcel(parcel: Parcel): Resource {
                    return Resource(parcel.readInt())
                }

                override fun newArray(size: Int): Array<Resource?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Resource> = Creator()
            }
        }

        data class Text(val message: String) : Invalid(), Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, i: Int) {
                out.writeString(message)
            }

            class Creator : Parcelable.Creator<Text> {
                override fun createFromParcel(parcel: Parcel): Text {
                    // Throws if a null string was read, although writeToParcel always writes the
                    // non-null message.
                    return Text(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Text?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Text> = Creator()
            }
        }
    }
}
