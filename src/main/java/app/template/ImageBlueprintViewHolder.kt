/*
 * Card holder that draws its image through a matrix, so the drawable's height fills the view. The
 * scale is applied once at construction and again on every layout change. Before the first layout
 * the height is usually 0, so the first call returns without doing anything. The one Matrix field
 * is reset and reused for each update.
 */
package app.template

import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ui.binding.CardIconTextBinding

class ImageBlueprintViewHolder(
    private val binding: CardIconTextBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val scaleMatrix = Matrix()

    init {
        binding.image.scaleType = ImageView.ScaleType.MATRIX
        fitImageToWidth(binding.image, binding.image.height)
        binding.image.addOnLayoutChangeListener { view, _, top, _, bottom, _, _, _, _ ->
            onLayoutChange(view, top, bottom)
        }
    }

    private fun onLayoutChange(view: View, top: Int, bottom: Int) {
        val iv = (view as? ImageView) ?: return
        val height = bottom - top
        fitImageToWidth(iv, height)
    }

    // Scales the drawable so that its height fills the view height.
    private fun fitImageToWidth(iv: ImageView, viewHeight: Int) {
        // Zero heights return early, which also keeps the division below from using a zero
        // divisor.
        if (viewHeight <= 0) return
        val intrinsicHeight = iv.drawable.intrinsicHeight
        if (intrinsicHeight <= 0) return

        scaleMatrix.reset()
        // The same factor is used for both axes to keep the aspect ratio: a view 120 high showing
        // a drawable 60 high gets a scale of 2.0.
        val scaleFactor = viewHeight.toFloat() / intrinsicHeight
        scaleMatrix.setScale(scaleFactor, scaleFactor)
        scaleMatrix.postTranslate(0f, 0f)
        iv.imageMatrix = scaleMatrix
    }
}
