/*
 * Models the states of a product's data-stream list (loading, error, empty, available and
 * searched), each a Parcelable data class carrying the product id plus its own payload. Each
 * subclass has its own CREATOR whose reads mirror its writeToParcel field for field. The two
 * list-bearing states write an element count followed by each DataStream, and they define
 * content-based equals and hashCode because arrays in data classes otherwise compare by reference.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.datastream.DataStream

/**
 * productId is open so every subclass redeclares it as its own constructor property and passes it
 * up.
 */
sealed class DataStreamListState(open val productId: Int) : Parcelable {
    data class Loading(override val productId: Int) : DataStreamListState(productId) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(productId)
        }

        companion object CREATOR : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                return Loading(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Loading?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Error(override val productId: Int, val errorMessage: String?) :
        DataStreamListState(productId) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeString accepts a null message and readString gives the null back, so a missing
            // message survives the round trip.
            dest.writeInt(productId)
            dest.writeString(errorMessage)
        }

        companion object CREATOR : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Empty(
        override val productId: Int,
        val createSupported: Boolean = true,
        val blueprint: Boolean = false
    ) : DataStreamListState(productId) {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Both flags are stored as 1 or 0 after the id, and createFromParcel reads them back in
         * the order id, createSupported, blueprint.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(productId)
            parcel.writeInt(if (createSupported) 1 else 0)
            parcel.writeInt(if (blueprint) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Empty> {
            override fun createFromParcel(parcel: Parcel): Empty {
                return Empty(parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Available(
        override val productId: Int,
        val list: Array<DataStream>,
        val createSupported: Boolean,
        val clearSupported: Boolean
    ) :
        DataStreamListState(productId) {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares the stream arrays by content, so two states holding equal streams in the same
         * order are equal even when the arrays are different objects.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Available

            if (productId != other.productId) return false
            if (!list.contentEquals(other.list)) return false
            if (createSupported != other.createSupported) return false
            if (clearSupported != other.clearSupported) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productId
            result = 31 * result + list.contentHashCode()
            result = 31 * result + createSupported.hashCode()
            result = 31 * result + clearSupported.hashCode()
            return result
        }

        /**
         * The layout is the id, the element count, each stream as a Parcelable, then the two
         * flags. For example, two streams with creation allowed and clearing not write id, 2,
         * stream, stream, 1, 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(productId)
            dest.writeInt(list.size)
            list.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeInt(if (createSupported) 1 else 0)
            dest.writeInt(if (clearSupported) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Available> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Available {
                // Named arguments are evaluated in the order written, which matches the write
                // order, and the count read here decides how many streams are read before the
                // flags.
                return Available(
                    productId = parcel.readInt(),
                    list = (0 until parcel.readInt()).map {
                        // readParcelable returns a nullable type, and the cast after toTypedArray
                        // only narrows the static type.
                        parcel.readParcelable<DataStream>(Available::class.java.classLoader)
                    }.toTypedArray() as Array<DataStream>,
                    createSupported = parcel.readInt() != 0,
                    clearSupported = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Available?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Searched(override val productId: Int, val list: Array<DataStream>) :
        DataStreamListState(productId) {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same content-based equality as Available, without the two flags.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Searched

            if (productId != other.productId) return false
            if (!list.contentEquals(other.list)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productId
            result = 31 * result + list.contentHashCode()
            return result
        }

        /**
         * Same layout as Available without the trailing flags, so an empty result writes just the
         * id and 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(productId)
            dest.writeInt(list.size)
            list.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Searched> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Searched {
                return Searched(
                    productId = parcel.readInt(),
                    list = (0 until parcel.readInt()).map {
                        // The class loader of Searched is used to locate the DataStream class
                        // while reading.
                        parcel.readParcelable<DataStream>(Searched::class.java.classLoader)
                    }.toTypedArray() as Array<DataStream>
                )
            }

            override fun newArray(size: Int): Array<Searched?> {
                return arrayOfNulls(size)
            }
        }
    }
}
