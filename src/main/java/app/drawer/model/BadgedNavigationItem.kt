/*
 * Describes a drawer entry that can show a badge. Every constructor argument has a default from
 * ResourceIds, so BadgedNavigationItem() gives the notification entry with no badge. isBadge is
 * mutable and takes part in equals and hashCode, so changing it while the item sits in a hashed
 * set or map changes its hash.
 */
package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources5.ResourceIds

class BadgedNavigationItem constructor(
    @param:DrawableRes override val iconResId: Int = ResourceIds.notificationIcon,

    @param:DrawableRes @field:DrawableRes private val selectedIconResId: Int = ResourceIds.notificationSelectedIcon,

    @param:StringRes val titleResId: Int = ResourceIds.notificationTitle,
    var isBadge: Boolean = false
) : NavigationItem(8, iconResId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BadgedNavigationItem) return false

        if (iconResId != other.iconResId) return false
        if (selectedIconResId != other.selectedIconResId) return false
        if (titleResId != other.titleResId) return false
        if (isBadge != other.isBadge) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconResId

        result *= 31
        result += selectedIconResId

        result *= 31
        result += titleResId

        result *= 31
        result += isBadge.hashCode()

        return result
    }

    override fun toString(): String {
        return "NotificationNavigationMenuItem(iconResId=$iconResId, selectedIconResId=$selectedIconResId, titleResId=$titleResId, badge=$isBadge)"
    }
}
