package app.drawer.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ids.IdRes
import app.resources5.ResourceIds
import cc.zenbefen.theme.utils.ThemeIcons
import cc.zenbefen.theme.utils.ThemeIcons.IconSpec

/**
 * The id is always IdRes.tileListTab and label stays null, so neither is parcelled, compared or
 * hashed.
 */
class TileListTab(
    @param:DrawableRes @get:DrawableRes override val iconResId: Int = ResourceIds.tileListIcon,
    @param:DrawableRes @get:DrawableRes override val selectedIconResId: Int = ResourceIds.tileListIcon,
    @param:StringRes @get:StringRes override val titleResId: Int = ResourceIds.tileListTitle,
    val iconImage: IconSpec? = ThemeIcons.getDefaultIcon(),
    @param:StringRes @get:StringRes val singularTitleResId: Int = ResourceIds.tileListSingularTitle,
    @param:StringRes @get:StringRes val pluralTitleResId: Int = ResourceIds.tileListTitle
) : NavigationTab(IdRes.tileListTab, iconResId, selectedIconResId, titleResId) {

    /**
     * Returns a new tab; any argument left out keeps this tab's current value.
     */
    fun copyWith(
        iconResId: Int = this.iconResId,
        selectedIconResId: Int = this.selectedIconResId,
        @StringRes titleResId: Int = this.titleResId,
        iconImage: IconSpec? = this.iconImage,
        @StringRes singularTitleResId: Int = this.singularTitleResId,
        @StringRes pluralTitleResId: Int = this.pluralTitleResId
    ) = TileListTab(
            iconResId,
            selectedIconResId,
            titleResId,
            iconImage,
            singularTitleResId,
            pluralTitleResId
    )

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
     * Fields are read back by position, so this order must match createFromParcel exactly;
     * iconImage may be null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(iconResId)
        out.writeInt(selectedIconResId)
        out.writeInt(titleResId)
        out.writeParcelable(iconImage, flags)
        out.writeInt(singularTitleResId)
        out.writeInt(pluralTitleResId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileListTab) return false

        if (iconResId != other.iconResId) return false
        if (selectedIconResId != other.selectedIconResId) return false
        if (titleResId != other.titleResId) return false
        if (iconImage != other.iconImage) return false
        if (singularTitleResId != other.singularTitleResId) return false
        if (pluralTitleResId != other.pluralTitleResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconResId
        result = 31 * result + selectedIconResId
        result = 31 * result + titleResId
        // A null icon counts as 0, so two tabs with null icons hash alike, as equals treats them
        // as equal.
        result = 31 * result + (iconImage?.hashCode() ?: 0)
        result = 31 * result + singularTitleResId
        result = 31 * result + pluralTitleResId
        return result
    }

    override fun toString(): String =
            "TileListTab(iconResId=$iconResId, selectedIconResId=$selectedIconResId, titleResId=$titleResId, iconImage=$iconImage, singularTitleResId=$singularTitleResId, pluralTitleResId=$pluralTitleResId)"

    /**
     * Reads in write order; TileListTab's class loader resolves the nested icon's class.
     */
    class TileListTabCreator : Parcelable.Creator<TileListTab> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel) = TileListTab(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readParcelable(TileListTab::class.java.classLoader),
                source.readInt(),
                source.readInt()
        )

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         *         initialized to null.
         */
        override fun newArray(size: Int): Array<TileListTab?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Field that generates Java Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TileListTab> = TileListTabCreator()
    }
}
