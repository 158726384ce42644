/*
 * Models the blueprint list screen as one of four Parcelable states: loaded entries with their
 * server data, an error message, loading, or empty. Each variant writes itself to a Parcel and
 * supplies a CREATOR that reads the fields back in the same order they were written. Available
 * writes its array length first, then each entry, then the server data. Error writes only a
 * nullable string. Loading and Empty each write one int, which their creators read and discard
 * before returning the singleton.
 */
package app.blueprint.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.BlueprintListEntry

sealed class BlueprintListState : Parcelable {
    data class Available(val blueprints: Array<BlueprintListEntry>, val serverData: ServerData) : BlueprintListState(),
        Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A data class's generated equality compares array fields by reference, so this override
         * uses contentEquals to treat two states whose arrays hold equal entries as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Available

            if (!blueprints.contentEquals(other.blueprints)) return false
            if (serverData != other.serverData) return false

            return true
        }

        override fun hashCode(): Int {
            // Matches equals: the content hash of the array is combined with the server data's
            // hash using the usual multiplier 31, so states that compare equal also hash equally.
            var result = blueprints.contentHashCode()
            result = 31 * result + serverData.hashCode()
            return result
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            // The length prefix tells createFromParcel how many entries to read before the server
            // data. For example, two entries are written as 2, entry, entry, serverData.
            out.writeInt(this.blueprints.size)
            for (t in this.blueprints) {
                out.writeParcelable(t, i)
            }
            out.writeParcelable(this.serverData, i)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Available> = object : Parcelable.Creator<Available> {
                override fun createFromParcel(parcel: Parcel): Available {
                    val size: Int = parcel.readInt()
                    // Every index from 0 until size is filled before the array is cast to a
                    // non-null element type.
                    val entries = arrayOfNulls<BlueprintListEntry>(size)
                    for (index in 0 until size) {
                        entries[index] = parcel.readParcelable(Available::class.java.classLoader)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val blueprints = entries as Array<BlueprintListEntry>
                    // The server data is read after all entries, matching the write order. The
                    // `!!` throws if the parcel yields null there.
                    return Available(
                        blueprints,
                        parcel.readParcelable<ServerData>(Available::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<Available?> {
                    return arrayOfNulls<Available>(size)
                }
            }
        }
    }

    data class Error(val message: String?) : BlueprintListState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            // A null message is written as is, and readString in the creator returns it as null.
            out.writeString(this.message)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Error> = object : Parcelable.Creator<Error> {
                override fun createFromParcel(parcel: Parcel): Error {
                    return Error(parcel.readString())
                }

                override fun newArray(size: Int): Array<Error?> {
                    return arrayOfNulls<Error>(size)
                }
            }
        }
    }

    object Loading : BlueprintListState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            // The creator reads this same int back, so reads stay aligned with writes.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Loading> = object : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                parcel.readInt()
                return Loading
            }

            override fun newArray(size: Int): Array<Loading?> {
                return arrayOfNulls<Loading>(size)
            }
        }
    }

    object Empty : BlueprintListState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {
            override fun createFromParcel(parcel: Parcel): Empty {
                // Consumes the int that writeToParcel wrote before returning the singleton.
                parcel.readInt()
                return Empty
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls<Empty>(size)
            }
        }
    }
}
