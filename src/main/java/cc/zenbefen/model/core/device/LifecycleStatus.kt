/*
 * Describes a device lifecycle state with a display name, icon text, a colour string, a type, and
 * flags that control widgets and notifications. The computed properties turn the raw strings into
 * usable values: the icon goes through StringUtils.unescapeHexChar, the type and widget-type
 * strings become case-insensitive boolean checks, and the colour string becomes an int. Parcel
 * writing and reading follow one field order, with booleans stored as ints.
 */
package cc.zenbefen.model.core.device

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import app.util2.StringUtils
import cc.zenbefen.model.core.widget.ThemeColor

data class LifecycleStatus(
    val name: String,
    val icon: String? = null,
    val color: String? = null,
    val type: String? = null,
    val disableWidgets: Boolean = false,
    val disabledWidgetsType: String? = null,
    val displayNotifOnOpen: Boolean = false,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LifecycleStatus> {
            // Named arguments are evaluated in source order, so the reads run in the same sequence
            // as writeToParcel; name must be non-null or the !! throws.
            override fun createFromParcel(parcel: Parcel): LifecycleStatus = LifecycleStatus(
                name = parcel.readString()!!,
                icon = parcel.readString(),
                color = parcel.readString(),
                type = parcel.readString(),
                disableWidgets = parcel.readInt() != 0,
                disabledWidgetsType = parcel.readString(),
                displayNotifOnOpen = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<LifecycleStatus?> = arrayOfNulls(size)
        }

        /**
         * Adds a leading '#' when it is missing, so "FF0000" becomes "#FF0000"; any parse failure
         * falls back to ThemeColor.DEFAULT_COLOR instead of throwing.
         */
        fun parseColor(color: String): Int {
            return try {
                Color.parseColor(if (!color.startsWith("#")) "#$color" else color)
            } catch (e: Exception) {
                ThemeColor.DEFAULT_COLOR
            }
        }
    }

    /**
     * Keeps name, icon, color and type from the source but resets disableWidgets to false,
     * disabledWidgetsType to null and displayNotifOnOpen to false.
     */
    constructor(status: LifecycleStatus): this(
        name = status.name,
        icon = status.icon,
        color = status.color,
        type = status.type,
        disableWidgets = false,
        disabledWidgetsType = null,
        displayNotifOnOpen = false
    )

    val iconString: String get() = StringUtils.unescapeHexChar(icon)
    /**
     * The match ignores case, so "online" counts; a null type gives false.
     */
    val isOnline get() = type?.equals("ONLINE", true) == true
    val isOffline get() = type?.equals("OFFLINE", true) == true
    val isDisabledWidgetsTypeControlOnly get() = disabledWidgetsType?.equals("CONTROL_ONLY", true) == true
    /**
     * A null or empty colour gives 0, not the default colour; any other string goes through
     * parseColor.
     */
    val colorInt get() = if (color.isNullOrEmpty()) 0 else parseColor(color)

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LifecycleStatus) return false

        if (name != other.name) return false
        if (icon != other.icon) return false
        if (color != other.color) return false
        if (type != other.type) return false
        if (disableWidgets != other.disableWidgets) return false
        if (disabledWidgetsType != other.disabledWidgetsType) return false
        if (displayNotifOnOpen != other.displayNotifOnOpen) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (disableWidgets.hashCode())
        result = 31 * result + (disabledWidgetsType?.hashCode() ?: 0)
        result = 31 * result + (displayNotifOnOpen.hashCode())
        return result
    }

    override fun toString(): String {
        return "LifecycleStatus(" +
                "name=$name, icon=$icon, color=$color, type=$type, " +
                "disableWidgets=$disableWidgets, disabledWidgetsType=$disabledWidgetsType, " +
                "displayNotifOnOpen=$displayNotifOnOpen" +
                ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(icon)
        out.writeString(color)
        out.writeString(type)
        // Booleans are stored as 1 or 0, and createFromParcel treats any non-zero value as true.
        out.writeInt(if (disableWidgets) 1 else 0)
        out.writeString(disabledWidgetsType)
        out.writeInt(if (displayNotifOnOpen) 1 else 0)
    }
}
