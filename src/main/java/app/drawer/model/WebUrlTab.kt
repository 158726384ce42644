package app.drawer.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * This tab takes its id from the caller, so the id is parcelled, compared and hashed along with
 * the url.
 */
class WebUrlTab(
    override val id: Int,
    @param:DrawableRes @get:DrawableRes override val iconResId: Int,
    @param:DrawableRes @get:DrawableRes override val selectedIconResId: Int,
    @param:StringRes @get:StringRes override val titleResId: Int,
    val url: String
) : NavigationTab(id, iconResId, selectedIconResId, titleResId) {

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     * For example, if the object will include a file descriptor in the output of
     * [writeToParcel(...)][.writeToParcel], the return value of this method must include the [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    override fun describeContents(): Int = 0

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads id, icon, selected icon, title and url by position, so this order
        // must match it.
        out.writeInt(id)
        out.writeInt(iconResId)
        out.writeInt(selectedIconResId)
        out.writeInt(titleResId)
        // url is non-null, so a parcel written here never holds a null string.
        out.writeString(url)
    }

    /**
     * readString()!! depends on writeToParcel; a parcel holding a null string would throw
     * NullPointerException.
     */
    class WebUrlTabCreator : Parcelable.Creator<WebUrlTab> {
        /**
         * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose data had previously
         * been written by [Parcelable.writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel) = WebUrlTab(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString()!!
        )

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<WebUrlTab?> = arrayOfNulls(size)
    }

    /**
     * Check for equality of objects.
     * A [WebUrlTab] is equal to another [WebUrlTab] object only if all its properties are equal.
     * Properties are compared for equality by calling their [equals] method.
     *
     * @param other The other object to compare.
     * @return `true` - if this object is equal to the other argument, `false` - otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebUrlTab) return false

        // Unlike the fixed-id tabs, the id is part of equality here.
        if (id != other.id) return false
        if (iconResId != other.iconResId) return false
        if (selectedIconResId != other.selectedIconResId) return false
        if (titleResId != other.titleResId) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Returns hash code of the object.
     * Returns a combined hash code of the object's properties.
     *
     * @return The hash code of the object based on its properties.
     */
    override fun hashCode(): Int {
        // With id 1, icon 2, selected 3, title 4 and url "a" (hash 97), the result is 31810*31+97
        // = 986207.
        var result = id
        result = 31 * result + iconResId
        result = 31 * result + selectedIconResId
        result = 31 * result + titleResId
        result = 31 * result + url.hashCode()
        return result
    }

    /**
     * Returns a string representation of the object.
     * Returns a string representation of the object by including the class name and the values of its properties.
     *
     * @return The string representation of the object.
     */
    override fun toString(): String =
            "WebUrlTab(id=$id, iconResId=$iconResId, selectedIconResId=$selectedIconResId, titleResId=$titleResId, url=$url)"

    companion object {
        /**
         * Field that generates Java Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WebUrlTab> = WebUrlTabCreator()
    }
}
