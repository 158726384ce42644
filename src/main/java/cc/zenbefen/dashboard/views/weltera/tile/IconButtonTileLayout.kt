/*
 * Draws a tile made of an icon button, with title and status text. initTileLayout inflates
 * ShapeImageItemBinding into this layout, passes its title, status and space views to the base
 * class, and aligns the status and icon by the alignment's constraint bias. isToggleTap checks
 * whether a touch lands on the icon: first the icon's rectangle, then the icon's circle when the
 * shape is round. applyState repaints the icon from a State's theme colors and icon name. The
 * binding is lateinit, so initTileLayout must run before setShape, isToggleTap or applyState.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.model.core.widget.weltera.tiles.State
import cc.zenbefen.theme.material.isLightTheme
import app.binding3.ShapeImageItemBinding
import app.util2.ColorHelper

class IconButtonTileLayout : IconButtonTileBase {

    /**
     * Assigned only in initTileLayout, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ShapeImageItemBinding

    fun setShape(shape: Shape) {
        binding.icon.setShape(shape)
    }

    /**
     * Fallback icon for applyState, used when the State has no icon name.
     */
    var iconName: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Taps on the icon's exact edge count as outside, because every comparison is strict.
     */
    override fun isToggleTap(event: MotionEvent): Boolean {
        val tapY = event.y
        val topY = binding.icon.top
        val bottomY = binding.icon.bottom
        if (topY < tapY && bottomY > tapY) {
            val tapX = event.x
            val startX = binding.icon.left
            val endX = binding.icon.right
            if (startX < tapX && endX > tapX) {
                if (binding.icon.getShape() == Shape.CIRCLE) {
                    // a round icon only reacts to taps inside its circle
                    val centerX = startX + binding.icon.width / 2
                    val centerY = topY + binding.icon.width / 2
                    val distance = Math.sqrt(
                        Math.pow((tapX - centerX).toDouble(), 2.0) + Math.pow(
                            (tapY - centerY).toDouble(),
                            2.0
                        )
                    ).toFloat()
                    // Example: an icon 100 px wide at left 0 and top 0 has its center at (50, 50).
                    // A tap at (90, 90) is inside the square, but its distance of about 56.6 is
                    // not below 50, so the tap is rejected.
                    return distance < binding.icon.width / 2
                }
                // Shapes other than a circle accept any tap inside the bounding box.
                return true
            }
        }
        return false
    }

    override fun applyState(state: State) {
        // The theme is read once, so the background and its darker stroke from
        // ColorHelper.blendWithDark use the same light or dark variant.
        val isLight = isLightTheme()
        binding.icon.setBackgroundColor(state.themeTileColor.getColor(isLight))
        binding.icon.setStroke(ColorHelper.blendWithDark(state.themeTileColor.getColor(isLight)))
        // The State's icon wins, and iconName is used only when the State's icon name is null.
        binding.icon.setIcon(state.iconName ?: iconName)
        binding.icon.setIconColors(
            state.themeIconColor.lightColor,
            state.themeIconColor.darkColor
        )
    }

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)

        binding = ShapeImageItemBinding.inflate(
            LayoutInflater.from(context),
            this
        )
        titleView = binding.title
        statusView = binding.status
        space = binding.space

        run {
            // The cast requires the inflated status view to sit in a ConstraintLayout, and
            // assigning the params back applies the new bias.
            val lp = binding.status.layoutParams as ConstraintLayout.LayoutParams
            lp.horizontalBias = alignment.constraintBias
            binding.status.layoutParams = lp
        }

        run {
            val lp = binding.icon.layoutParams as ConstraintLayout.LayoutParams
            lp.horizontalBias = alignment.constraintBias
            binding.icon.layoutParams = lp
        }
    }
}
