package app.drawer.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Keeps both titleResId and a nullable title; all four fields take part in equals and hashCode.
 */
class WebUrlNavigationMenuItem(
    @DrawableRes @get:DrawableRes override val iconResId: Int,
    @StringRes val titleResId: Int,
    val title: String?,
    val url: String
) : NavigationItem(7, iconResId) {

    /**
     * Check for equality of objects.
     *
     * A [WebUrlNavigationMenuItem] is equal to another [WebUrlNavigationMenuItem]
     * object only if all its properties are equal.
     * Properties are compared for equality by calling their [equals] methods.
     *
     * @param other The other object to compare.
     * @return `true` - if this object is equal to the other argument,
     * `false` - otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebUrlNavigationMenuItem) return false

        if (iconResId != other.iconResId) return false
        if (titleResId != other.titleResId) return false
        // A null title equals only another null title and counts as 0 in the hash.
        if (title != other.title) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Returns hash code of the object.
     * Returns a combined hash code of the object's properties.
     *
     * @return The hash code of the object based on its properties.
     */
    override fun hashCode(): Int = 31 * (31 * (31 * iconResId + titleResId) + (title?.hashCode()
            ?: 0)) + url.hashCode()


    /**
     * Returns a string representation of the object.
     * Returns a string representation of the object by including the class name
     * and the values of its properties.
     *
     * @return The string representation of the object.
     */
    override fun toString(): String =
            "WebUrlNavigationMenuItem(iconResId=$iconResId, titleResId=$titleResId, title=$title, url=$url)"
}
