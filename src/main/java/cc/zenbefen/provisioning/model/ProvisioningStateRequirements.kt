/*
 * Describes what a provisioning step needs before it may run, and lets that description travel
 * through a Parcel. Callers ask a requirement whether every listed permission is granted and every
 * listed setting is enabled for a Context. Only Start also names the ProvisioningState to move to;
 * the other subtypes leave nextState null. Each subtype writes its fields in a fixed order and its
 * CREATOR reads them back in that same order, so the two sides must change together. Array fields
 * get hand-written equals and hashCode so that copies holding the same elements compare equal.
 */
package cc.zenbefen.provisioning.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import provisioning.Permission2
import provisioning.RequiredSetting

sealed class ProvisioningStateRequirements : Parcelable {

    /**
     * Null means this requirement leads to no further state; only Start overrides it.
     */
    open fun nextState(): ProvisioningState? = null

    /**
     * With nothing to check, the defaults report true, so None passes both checks.
     */
    open fun isPermissionsGranted(context: Context): Boolean = true

    open fun isSettingsEnabled(context: Context): Boolean = true

    object None : ProvisioningStateRequirements() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // None has no fields. This single int is read back and discarded by createFromParcel,
            // so the writer and reader stay in step.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<None> {

            override fun createFromParcel(source: Parcel): None {
                source.readInt()
                // Returns the singleton rather than a new instance, so identity comparisons
                // against None still hold after unparceling.
                return None
            }

            override fun newArray(size: Int): Array<None?> = arrayOfNulls<None>(size)
        }
    }

    data class Start(
        val state: ProvisioningState,
        val permissions: Array<Permission2>,
        val settings: Array<RequiredSetting>
    ) : ProvisioningStateRequirements() {

        override fun nextState() = state

        /**
         * all returns true on an empty array, so a Start with no permissions counts as granted.
         */
        override fun isPermissionsGranted(context: Context): Boolean = permissions.all { it.isGranted(context) }

        override fun isSettingsEnabled(context: Context): Boolean = settings.all { it.isEnabled(context) }

        override fun describeContents(): Int = 0

        /**
         * The layout is state, permission count, each permission, setting count, then each
         * setting's name. CREATOR reads the fields in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            dest.writeInt(permissions.size)
            for (permission in permissions) {
                dest.writeParcelable(permission, flags)
            }
            dest.writeInt(settings.size)
            for (setting in settings) {
                // Settings are stored by name and rebuilt with valueOf, so renaming an entry makes
                // parcels written under the old name fail to read.
                dest.writeString(setting.name)
            }
        }

        /**
         * Data classes compare array properties by reference; contentEquals compares them element
         * by element. For example, two Starts built with separate arrayOf(p) arrays are equal
         * here.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Start

            if (state != other.state) return false
            if (!permissions.contentEquals(other.permissions)) return false
            if (!settings.contentEquals(other.settings)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state.hashCode()
            // contentHashCode matches the contentEquals used in equals, so equal instances hash
            // alike.
            result = 31 * result + permissions.contentHashCode()
            result = 31 * result + settings.contentHashCode()
            return result
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Start> {

                // Array(n) runs its initializer for indices 0 to n-1 in order, so each count is
                // read before its elements. A null parcelable or string stops at !! with a
                // NullPointerException.
                override fun createFromParcel(source: Parcel): Start = Start(
                    source.readParcelable(Start::class.java.classLoader)!!,
                    Array(source.readInt()) { source.readParcelable(Start::class.java.classLoader)!! },
                    Array(source.readInt()) { RequiredSetting.valueOf(source.readString()!!) })

                override fun newArray(size: Int): Array<Start?> = arrayOfNulls<Start>(size)
            }
        }
    }

    data class Scan(val permissions: Array<Permission2>, val settings: Array<RequiredSetting>) :
        ProvisioningStateRequirements() {

        override fun isPermissionsGranted(context: Context): Boolean = permissions.all { it.isGranted(context) }

        override fun isSettingsEnabled(context: Context): Boolean = settings.all { it.isEnabled(context) }

        override fun describeContents(): Int = 0

        /**
         * This is the same format as Start without the leading state.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(permissions.size)
            for (permission in permissions) {
                dest.writeParcelable(permission, flags)
            }
            dest.writeInt(settings.size)
            for (setting in settings) {
                dest.writeString(setting.name)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Scan

            if (!permissions.contentEquals(other.permissions)) return false
            if (!settings.contentEquals(other.settings)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = permissions.contentHashCode()
            result = 31 * result + settings.contentHashCode()
            return result
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Scan> {

                // Reads the permission count and elements first, then the settings, mirroring
                // writeToParcel.
                override fun createFromParcel(source: Parcel): Scan = Scan(
                    Array(source.readInt()) { source.readParcelable(Scan::class.java.classLoader)!! },
                    Array(source.readInt()) { RequiredSetting.valueOf(source.readString()!!) })

                override fun newArray(size: Int): Array<Scan?> = arrayOfNulls<Scan>(size)
            }
        }
    }

    data class Connect(val permissions: Array<Permission2>, val settings: Array<RequiredSetting>) :
        ProvisioningStateRequirements() {

        override fun isPermissionsGranted(context: Context): Boolean = permissions.all { it.isGranted(context) }

        override fun isSettingsEnabled(context: Context): Boolean = settings.all { it.isEnabled(context) }

        override fun describeContents(): Int = 0

        /**
         * This uses the same layout as Scan: permissions first, then setting names.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(permissions.size)
            for (permission in permissions) {
                dest.writeParcelable(permission, flags)
            }
            dest.writeInt(settings.size)
            for (setting in settings) {
                dest.writeString(setting.name)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Connect

            if (!permissions.contentEquals(other.permissions)) return false
            if (!settings.contentEquals(other.settings)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = permissions.contentHashCode()
            result = 31 * result + settings.contentHashCode()
            return result
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Connect> {

                // A missing setting name fails at !!, and an unknown one makes valueOf throw
                // IllegalArgumentException.
                override fun createFromParcel(source: Parcel): Connect = Connect(
                    Array(source.readInt()) { source.readParcelable(Connect::class.java.classLoader)!! },
                    Array(source.readInt()) { RequiredSetting.valueOf(source.readString()!!) })

                override fun newArray(size: Int): Array<Connect?> = arrayOfNulls<Connect>(size)
            }
        }
    }
}
