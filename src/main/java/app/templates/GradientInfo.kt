/*
 * Holds the gradient or solid-colour choice for one colour setting and passes it through an
 * Android Parcel. Some defaults are taken from the colour ramp at construction, so what a caller
 * passes in changes the starting state. writeToParcel and createFromParcel must keep the same
 * field order.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp

data class GradientInfo(
    var colorRamp: ColorRamp,
    var themeColor: ThemeColor = colorRamp.themeColors.lastOrNull() ?: ThemeColor(),
    val isSolidGradientOnly: Boolean,
    val maxGradientColorCount: Int,
    var isGradientSelected: Boolean = colorRamp.themeColors.size >= 2,
    var dataStreamId: Int = 0,
    val hasThemeColor: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0. The seven values go out in constructor order, so a change
     * here needs the same change in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(colorRamp, flags)
        out.writeParcelable(themeColor, flags)
        out.writeInt(if (isSolidGradientOnly) 1 else 0)
        out.writeInt(maxGradientColorCount)
        out.writeInt(if (isGradientSelected) 1 else 0)
        out.writeInt(dataStreamId)
        out.writeInt(if (hasThemeColor) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<GradientInfo> {

        /**
         * Reads all seven values by position, so no constructor default applies here. A null ramp
         * or theme colour in the parcel makes the !! throw NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) =
            GradientInfo(
                parcel.readParcelable(GradientInfo::class.java.classLoader)!!,
                parcel.readParcelable(GradientInfo::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<GradientInfo?> =
            arrayOfNulls(size)
    }
}
