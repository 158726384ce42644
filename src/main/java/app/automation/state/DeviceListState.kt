/*
 * Sealed Parcelable base for the states of the device list.
 */
package app.automation.state

import android.os.Parcelable

sealed class DeviceListState : Parcelable
