/*
 * Base for parcelable tabs, each with a kind id and icon and title resources.
 */
package device.state

import android.os.Parcelable

sealed class TabItem(
    val kind: Int,
    private val iconRes: Int,
    private val titleRes: Int,
) : Parcelable {
    abstract val iconResId: Int

    abstract val titleResId: Int
}
