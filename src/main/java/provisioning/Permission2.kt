/*
 * Models groups of Android runtime permissions that a flow must hold. Each subclass picks its
 * permission list from the running SDK level at construction and pairs it with a rationale and the
 * device setting it relates to. isGranted checks every entry through ContextCompat, and an empty
 * list counts as granted, so a subclass with nothing to ask on the current API level never blocks.
 * Only required is written to the parcel, so the list is rebuilt from SDK_INT when the object is
 * restored.
 */
package provisioning

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import androidx.core.content.ContextCompat
import cc.zenbefen.model.additional.PermissionRationale
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

sealed class Permission2(
    val permissions: Array<String>,
    val rationale: PermissionRationale,
    open val required: Boolean = true,
) : Parcelable {

    /**
     * Null in the base class; each subclass overrides it with the device setting that
     * ProvisioningRequirements pairs with this permission.
     */
    open val settings: RequiredSetting? = null

    fun isEmpty() = permissions.isEmpty()

    fun isGranted(
        context: Context,
    ) = permissions.all { permission ->
        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context, permission
        )
    }

    @Parcelize
    data class BluetoothLocationPermission(
        override val required: Boolean = true,
    ) : Permission2(
        permissions = with(Build.VERSION.SDK_INT) {
            /**
             * From API 31 (S) the list is empty, API 29 to 30 ask for fine location, and older
             * levels ask for coarse location; for example, on API 30 the array holds
             * ACCESS_FINE_LOCATION only.
             */
            when {
                this >= Build.VERSION_CODES.S ->
                    emptyArray()
                this >= Build.VERSION_CODES.Q ->
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                else ->
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        },
        rationale = PermissionRationale.LOCATION_DEVICES,
        required = required,
    ), Parcelable {

        // A getter with no backing field, so IgnoredOnParcel keeps it out of the parcel.
        @IgnoredOnParcel
        override val settings: RequiredSetting
            get() = RequiredSetting.LOCATION

    }

    @Parcelize
    data class BluetoothPermission(
        override val required: Boolean = true,
    ) : Permission2(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            emptyArray()
        },
        rationale = PermissionRationale.NEARBY_DEVICES,
        required = required,
    ), Parcelable {

        @IgnoredOnParcel
        override val settings: RequiredSetting
            get() = RequiredSetting.BLE

    }

    @Parcelize
    data class WiFiLocationPermission(
        override val required: Boolean = true,
    ) : Permission2(
        permissions = with(Build.VERSION.SDK_INT) {
            when {
                // API 29 and later, and anything below 23 (M), give an empty list; only API 23 to
                // 28 request both location permissions.
                this >= Build.VERSION_CODES.Q ->
                    emptyArray()
                this >= Build.VERSION_CODES.M ->
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                else ->
                    emptyArray()
            }
        },
        rationale = PermissionRationale.LOCATION_DEVICES,
        required = required,
    ), Parcelable {

        @IgnoredOnParcel
        override val settings: RequiredSetting
            get() = RequiredSetting.LOCATION

    }

    @Parcelize
    data class UnifiedLocationPermission(
        override val required: Boolean = true,
    ) : Permission2(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            emptyArray()
        },
        rationale = PermissionRationale.LOCATION_DEVICES,
        required = required,
    ), Parcelable {

        @IgnoredOnParcel
        override val settings: RequiredSetting
            get() = RequiredSetting.LOCATION

    }

}
