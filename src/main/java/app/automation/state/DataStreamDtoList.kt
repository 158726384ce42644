/*
 * Wraps an array of DataStreamForAutomationDTO as a Parcelable menu state, with content-based
 * equality and a length-prefixed parcel format.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO

class DataStreamDtoList(val list: Array<DataStreamForAutomationDTO>): MenuState(), Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Arrays compare by identity, so equality is checked element by element with contentEquals,
	 * and hashCode uses contentHashCode to match.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as DataStreamDtoList

		if (!list.contentEquals(other.list)) return false

		return true
	}

	override fun hashCode(): Int {
		return list.contentHashCode()
	}

	override fun toString(): String {
		return "AvailableForwardActionListState(list=${list.contentToString()})"
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The count goes first so that createFromParcel knows how many elements to read.
		parcel.writeInt(list.size)
		for (i in list.indices) {
			parcel.writeParcelable(list[i], flags)
		}
	}

	companion object {
		@JvmField val CREATOR = object : Parcelable.Creator<DataStreamDtoList> {
			override fun createFromParcel(parcel: Parcel): DataStreamDtoList {
				// writeParcelable stores each element's class name, so reading needs a class
				// loader able to load it; this class's loader is used.
				val list = Array(parcel.readInt()) { parcel.readParcelable<DataStreamForAutomationDTO>(DataStreamDtoList::class.java.classLoader) }
				return DataStreamDtoList(list as Array<DataStreamForAutomationDTO>)
			}

			override fun newArray(size: Int): Array<DataStreamDtoList?> {
				return arrayOfNulls(size)
			}
		}
	}
}
