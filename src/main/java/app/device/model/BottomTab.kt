package app.device.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An action of the device screen, in the order BottomTabsSource lists them: reconfigure the
 * device (First), provision it again (Second), delete its data (Third) and delete it (Fourth).
 * DeviceInfoViewModel keeps those the device and user allow.
 */
sealed class BottomTab : Parcelable {
    abstract val id: Int
    abstract val title: String?
    abstract val iconRes: Int

    @Parcelize
    data class BottomTabFirst(override val id: Int = 0, override val title: String? = null, override val iconRes: Int = 0) : BottomTab()

    @Parcelize
    data class BottomTabSecond(override val id: Int = 0, override val title: String? = null, override val iconRes: Int = 0) : BottomTab()

    @Parcelize
    data class BottomTabThird(override val id: Int = 0, override val title: String? = null, override val iconRes: Int = 0) : BottomTab()

    @Parcelize
    data class BottomTabFourth(override val id: Int = 0, override val title: String? = null, override val iconRes: Int = 0) : BottomTab()
}
