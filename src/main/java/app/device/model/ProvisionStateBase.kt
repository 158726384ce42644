/*
 * Empty sealed Parcelable base type that declares no members of its own.
 */
package app.device.model

import android.os.Parcelable

sealed class ProvisionStateBase : Parcelable
