package app.drawer.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ids.IdRes

/**
 * The id is fixed to IdRes.tourListTab, so only the three resource ids are parcelled, compared and
 * hashed.
 */
class TourListTab(
    @param:DrawableRes @get:DrawableRes override val iconResId: Int,
    @param:DrawableRes @get:DrawableRes override val selectedIconResId: Int,
    @param:StringRes @get:StringRes override val titleResId: Int
) : NavigationTab(IdRes.tourListTab, iconResId, selectedIconResId, titleResId) {

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [ writeToParcel(...)][.writeToParcel], the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int = 0

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads these three ints by position, so their order here must not
        // change.
        out.writeInt(iconResId)
        out.writeInt(selectedIconResId)
        out.writeInt(titleResId)
    }

    /**
     * Reads iconResId, selectedIconResId and titleResId in the order writeToParcel wrote them.
     */
    class TourTabCreator : Parcelable.Creator<TourListTab> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel) =
            TourListTab(source.readInt(), source.readInt(), source.readInt())

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<TourListTab?> = arrayOfNulls(size)
    }

    /**
     * Check for equality of objects.
     *
     * A [TourListTab] is equal to another [TourListTab] object only if all
     * its properties are equal.
     * Properties are compared for equality by calling their [equals]
     * methods.
     *
     * @param other The other object to compare.
     * @return `true` - if this object is equal to the other argument,
     * `false` - otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TourListTab) return false

        // The inherited id is not compared because every instance has the same id.
        if (iconResId != other.iconResId) return false
        if (selectedIconResId != other.selectedIconResId) return false
        if (titleResId != other.titleResId) return false

        return true
    }

    /**
     * Returns hash code of the object.
     * Returns a combined hash code of the object's properties.
     *
     * @return The hash code of the object based on its properties.
     */
    override fun hashCode(): Int {
        // With icon 1, selected 2 and title 3 the hash is (1*31+2)*31+3 = 1026; large values wrap
        // around silently.
        var result = iconResId
        result = 31 * result + selectedIconResId
        result = 31 * result + titleResId
        return result
    }

    /**
     * Returns a string representation of the object.
     * Returns a string representation of the object by including the class
     * name and the values of its properties.
     *
     * @return The string representation of the object.
     */
    override fun toString(): String =
            "TourListTab(iconResId=$iconResId, selectedIconResId=$selectedIconResId, titleResId=$titleResId)"

    companion object {
        /**
         * Field that generates Java Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TourListTab> = TourTabCreator()
    }
}
