/*
 * Tells whether the page list is idle, hidden, or available with a set of pages, and lets each
 * state be written to a Parcel. Idle and Hidden are singletons that write one marker int. Their
 * creators read and discard it, then return the same object, so an identity check still holds
 * after a round trip. Available writes the page count and then each Page, and rebuilds an array of
 * that size when read. Available compares and hashes by array contents.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.Page

sealed class WidgetPageListState : Parcelable {

    object Idle : WidgetPageListState() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value is never checked on read; it only keeps writes and reads in step.
            parcel.writeInt(1)
        }

        private class ParcelCreator : Parcelable.Creator<Idle> {

            override fun createFromParcel(parcel: Parcel): Idle {
                parcel.readInt() // marker written by writeToParcel
                return Idle
            }

            override fun newArray(size: Int): Array<Idle?> {
                return arrayOfNulls(size)
            }
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Idle> = ParcelCreator()
    }

    object Hidden : WidgetPageListState() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        private class ParcelCreator : Parcelable.Creator<Hidden> {

            override fun createFromParcel(parcel: Parcel): Hidden {
                parcel.readInt() // marker written by writeToParcel
                return Hidden
            }

            override fun newArray(size: Int): Array<Hidden?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Same static CREATOR setup as Idle.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Hidden> = ParcelCreator()
    }

    class Available(val pageList: Array<Page>) : WidgetPageListState() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            val len = pageList.size
            out.writeInt(len)
            (0 until len).forEach { i ->
                out.writeParcelable(pageList[i], flags)
            }
        }

        private class ParcelCreator : Parcelable.Creator<Available> {

            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Available {
                // The count read first sizes the array, and each Page is read with this class's
                // loader; the cast only narrows Array<Page?> to Array<Page>.
                return Available(Array(parcel.readInt()) {
                    parcel.readParcelable<Page>(Available::class.java.classLoader)
                } as Array<Page>)
            }

            override fun newArray(size: Int): Array<Available?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Available> = ParcelCreator()
        }

        /**
         * Two Available states are equal when their arrays hold equal pages in the same order,
         * even if they are different array objects.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Available
            return pageList.contentEquals(other.pageList)
        }

        override fun hashCode(): Int {
            return pageList.contentHashCode()
        }

        override fun toString(): String {
            return "Available(pageList=${pageList.contentToString()})"
        }

    }

}
