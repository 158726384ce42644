/*
 * Holds a device-scoped automation action suggestion and writes it to and from a Parcel by hand,
 * so it can be passed between Android components.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.listitem.AutomationAction
import cc.zenbefen.model.core.automation.action.DataStreamIdValue

data class SuggestedAction(
    val deviceId: Int,
    val deviceName: String?,
    val deviceIcon: String?,
    val action: AutomationAction,
    val dataStreamIdValue: DataStreamIdValue<*>,
) : Parcelable {

    /**
     * The field order here must match the constructor argument order in createFromParcel; the two
     * nested objects are written as Parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceId)
        parcel.writeString(deviceName)
        parcel.writeString(deviceIcon)
        parcel.writeParcelable(action, flags)
        parcel.writeParcelable(dataStreamIdValue, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuggestedAction> {
        /**
         * Both parcelable reads use this class's loader and are asserted non-null with !!, so a
         * parcel holding null there throws.
         */
        override fun createFromParcel(parcel: Parcel): SuggestedAction {
            return SuggestedAction(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(SuggestedAction::class.java.classLoader)!!,
                parcel.readParcelable(SuggestedAction::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SuggestedAction?> {
            return arrayOfNulls(size)
        }
    }
}
