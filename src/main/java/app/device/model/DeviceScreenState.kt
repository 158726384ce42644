package app.device.model

import android.os.Parcelable

/**
 * The states of the device's automation-status panel: empty (no device yet), idle (no
 * automations), error, and the statuses themselves. Kept in the saved state, so each is
 * Parcelable.
 */
sealed class DeviceScreenState : Parcelable
