/*
 * Styles the toolbox bar in code from density-scaled sizes: a MaterialShapeDrawable background, an
 * elevation and padding.
 */
package cc.zenbefen.theme.material

import android.content.res.ColorStateList
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * The toolbox's floating look: a fully rounded surface-coloured shape, lifted above the canvas.
 */
fun ZenbefenToolboxLayout.applyToolboxStyle() {
    val density = resources.displayMetrics.density
    // The corner radius is half of a 64 dp height, so a bar 64 dp tall gets semicircular ends; at
    // density 2 that is a 64 px radius.
    val height = 64 * density
    val shape = MaterialShapeDrawable(
        ShapeAppearanceModel.builder().setAllCornerSizes(height / 2).build()
    ).apply {
        fillColor = ColorStateList.valueOf(
            MaterialColors.getColor(this@applyToolboxStyle, com.google.android.material.R.attr.colorSurface, 0xFFFFFFFF.toInt())
        )
        initializeElevationOverlay(context)
    }
    background = shape
    elevation = 6 * density
    // The drawable gets the view's 6 dp elevation so that its elevation overlay tints the surface
    // to match the shadow's height.
    shape.elevation = elevation
    val padding = (8 * density).toInt()
    setPadding(padding, padding / 2, padding, padding / 2)
}
