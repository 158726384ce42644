/*
 * Sealed parent for the tab types, holding a private id and an optional analytics name.
 */
package app.device.model

import android.os.Parcelable

sealed class DeviceTab(
    private val tabId: Int,
    open val analyticsName: String?
) : Parcelable
