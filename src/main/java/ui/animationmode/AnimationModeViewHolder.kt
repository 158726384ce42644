/*
 * Shows one row of the animation list. The row owns a background drawable styled from theme
 * colors, redraws it with the bound image and color index, and shows or hides a selection marker.
 * Clicks go to whatever listener the adapter last set and carry the bound image.
 */
package ui.animationmode

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.DeviceUtils
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import cc.zenbefen.dashboard.DimenResIds
import cc.zenbefen.theme.rgb.AnimationModeBackgroundDrawable
import viewids.ViewIds

class AnimationModeViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    private val selectedIndicator: View = itemView.findViewById<View>(ViewIds.selectedIndicator)!!
    /**
     * The drawable is built once per holder and reused across binds, and bindImage only changes
     * its mode and colors.
     */
    private val backgroundDrawable = AnimationModeBackgroundDrawable(
        MaterialColors.getColor(itemView, ThemeAttrs.colorBackground),
        MaterialColors.getColor(itemView, ThemeAttrs.colorOutline)
    )
    private var currentImage: IntArray? = null
    private var currentColorIndex: Int? = null
    private var listener: AnimationModeAdapter.OnImageSelectListener? = null

    init {
        itemView.setOnClickListener(this)
        backgroundDrawable.setTileColor(
            MaterialColors.getColor(
                itemView,
                ThemeAttrs.colorTile
            )
        )
        backgroundDrawable.setStrokeColor(
            0xffcccccc.toInt(),
            DeviceUtils.dpToPxInt(1f, itemView.context)
        )
        backgroundDrawable.setCutSize(
            itemView
                .resources
                .getDimensionPixelSize(DimenResIds.tileCutSize).toFloat()
        )
        itemView.findViewById<View>(ViewIds.animationPreview)!!.background = backgroundDrawable
    }

    /**
     * Called when the row is recycled. Clearing currentImage makes the next bindImage redraw even
     * for the same image, and makes clicks do nothing until the row is bound again.
     */
    fun clearState() {
        currentImage = null
        listener = null
    }

    override fun onClick(view: View) {
        val image = currentImage
        // A click before a bind, or after clearState, carries no image and is dropped.
        if (image != null) {
            listener?.onImageSelected(image)
        }
    }

    fun setListener(listener: AnimationModeAdapter.OnImageSelectListener?) {
        this.listener = listener
    }

    fun bindImage(image: IntArray?, colorIndex: Int, selected: Boolean) {
        // The drawable is only updated when the image content or color index differs from the bound one.
        if (!image.contentEquals(currentImage) || colorIndex != currentColorIndex) {
            currentImage = image
            currentColorIndex = colorIndex
            backgroundDrawable.setModeAndColors(colorIndex, image)
        }
        if (selected) {
            selectedIndicator.visibility = View.VISIBLE
        } else {
            // GONE removes the marker from the layout as well as hiding it.
            selectedIndicator.visibility = View.GONE
        }
    }
}
