/*
 * Parcelable detail-row data: text, icon and image resource ints, icon colour, and optional
 * bold-span text.
 */
package cc.zenbefen.model.additional

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetailItem(
    var text: String,
    var iconResId: Int = 0,
    var imageResId: Int = 0,
    var iconColor: Int = 1,
    val boldSpan: String? = null
) : Parcelable
