/*
 * Tab entry for the tiles screen, with kind ActionIds.tiles and defaults for its icon, title and
 * theme icon. The parcel holds iconResId, titleResId and then the nullable iconImage, and
 * createFromParcel reads them back in that order.
 */
package device.state

import actions.ActionIds
import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds
import cc.zenbefen.theme.utils.ThemeIcons

/**
 * Constructing without arguments takes the resource ids from ResourceIds and the icon spec from
 * ThemeIcons.getDefaultIcon.
 */
data class TileTab(
    override val iconResId: Int = ResourceIds.tileTabIcon,
    override val titleResId: Int = ResourceIds.tileTabTitle,
    val iconImage: ThemeIcons.IconSpec? = ThemeIcons.getDefaultIcon(),
) : TabItem(ActionIds.tiles, iconResId, titleResId) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TileTab> = object : Parcelable.Creator<TileTab> {
            override fun createFromParcel(parcel: Parcel): TileTab {
                // Restore passes all three values explicitly, so the constructor defaults are not
                // applied.
                return TileTab(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readParcelable(TileTab::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<TileTab?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconResId)
        parcel.writeInt(titleResId)
        parcel.writeParcelable(iconImage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
