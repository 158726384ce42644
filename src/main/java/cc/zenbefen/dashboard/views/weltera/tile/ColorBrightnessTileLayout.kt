/*
 * Draws a tile whose icon shows a color and a fill level that stands for brightness, and flips its
 * selected state when the icon is tapped. bindTile reads the tile's data streams: index 0 gives
 * the color, index 1 an on/off state and index 2 a brightness value scaled to a percent of its
 * integer range. The color sets the icon's colors and type, and the percent goes through
 * setProgress, which sets the icon level and marks the tile selected only at 100. lastLevel keeps
 * the last brightness read so setActive can restore it. binding is only assigned in
 * initTileLayout, so that must run before any other method here touches the icon.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs
import app.util2.ColorHelper
import app.util2.NumberParser
import app.binding3.ColorImageItemBinding
import kotlin.math.pow
import kotlin.math.sqrt

class ColorBrightnessTileLayout : ColorBrightnessTileBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private lateinit var binding: ColorImageItemBinding

    /**
     * Last brightness percent read from the third data stream. 0 means none is known yet, so
     * setActive then goes to full brightness.
     */
    private var lastLevel = 0

    override fun onTapToggle() {
        setSelectedState(!isSelected)
    }

    /**
     * A tap counts only when it lies strictly inside the icon's bounds. For a circular shape it
     * must also lie within half the width of the centre. centerY also uses half the width, so the
     * icon is treated as square. Example: a 100-wide icon at (0,0) tapped at (90,90) is inside the
     * box, but the distance is about 56.6, which is not below 50, so this returns false.
     */
    override fun isToggleTap(event: MotionEvent): Boolean {
        val y = event.y
        if (binding.icon.top < y && binding.icon.bottom > y) {
            val x = event.x
            if (binding.icon.left < x && binding.icon.right > x) {
                // For a circular icon only taps inside the circle count
                if (binding.icon.getShape() == Shape.CIRCLE) {
                    val halfSize = binding.icon.width / 2
                    val centerX = binding.icon.left + halfSize
                    val centerY = binding.icon.top + halfSize
                    val dist = sqrt(
                        (x - centerX).toDouble().pow(2.0)
                                + (y - centerY).toDouble().pow(2.0)
                    ).toFloat()
                    if (dist < halfSize) {
                        return true
                    }
                } else {
                    return true
                }
            }
        }
        return false
    }

    override fun onLevelChanged(level: Int) {
        super.onLevelChanged(level)
        // The icon's level is 100 times the percent, so 50 becomes 5000.
        binding.icon.setProgressLevel(level * 100)
    }

    private fun applyProgress(progress: Int, animate: Boolean) {
        setProgress(progress.toDouble(), 100.0, animate)
    }

    override fun setProgress(progress: Double, max: Double, animate: Boolean) {
        // A zero max would divide by zero below, so it resets to level 0 and unselected instead.
        if (max.compareTo(0f) == 0) {
            binding.icon.setProgressLevel(0)
            if (animate) {
                animateToLevel(0)
            } else {
                setLevelCurrent(0)
            }
            isSelected = false
            return
        }
        // Example: progress 30 with max 60 gives 50, and toInt truncates any fraction.
        val level = ((progress * 100) / max).toInt()
        if (animate) {
            animateToLevel(level)
        } else {
            binding.icon.setProgressLevel(level * 100)
            setLevelCurrent(level)
        }
        // Selected only at exactly 100 percent.
        isSelected = level == 100
    }

    fun setActive(isActive: Boolean) {
        // Turning on with no remembered brightness goes to 100 and remembers that. Turning off
        // animates to 0 but leaves lastLevel as it was.
        if (isActive) {
            if (lastLevel == 0) {
                animateToLevel(100)
                lastLevel = 100
            } else {
                animateToLevel(lastLevel)
            }
        } else {
            animateToLevel(0)
        }
    }

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        // Inflates into this view, so the bound children become its own.
        this.binding = ColorImageItemBinding.inflate(LayoutInflater.from(context), this)

        titleView = binding.title
        statusView = binding.status
        space = binding.space

        val statusLp = binding.status.layoutParams as ConstraintLayout.LayoutParams
        // Both the status text and the icon take their horizontal bias from the tile's alignment.
        statusLp.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = statusLp

        val iconLp = binding.icon.layoutParams as ConstraintLayout.LayoutParams
        iconLp.horizontalBias = alignment.constraintBias
        binding.icon.layoutParams = iconLp
    }

    fun bindTile(tile: Tile, animate: Boolean) {
        if (disabled) {
            return
        }

        val dataStreams = tile.dataStreams
        val currentColor: ColorValue
        // Stays 100 when there is no brightness stream.
        var level = 100
        if (dataStreams.size > 0) {
            val colorDataStream = dataStreams[0]
            currentColor = ColorValue.parse(colorDataStream?.value)
            if (dataStreams.size > 2) {
                val dataStream = dataStreams[2]
                level = NumberParser.parseInt(dataStream.value, 100)
                if (dataStream.valueType is IntValueType) {
                    val type = dataStream.valueType as IntValueType
                    val min = type.min
                    val max = type.max
                    // The range is inverted, so the percent is measured from max. Example: min
                    // 255, max 0 and raw 51 give base 255, diff 51 and level 20.
                    if (max < min) {
                        val base = min - max
                        val currentDiff = level - max
                        level = currentDiff * 100 / base
                    } else {
                        val base = max - min
                        val currentDiff = level - min
                        // An empty range gives 100 rather than dividing by zero. Example: min 0,
                        // max 254 and raw 127 give 50 with integer division.
                        level = if (base == 0) 100 else currentDiff * 100 / base
                    }
                }
                // Stored before the state check so an off state does not erase the brightness to
                // restore.
                lastLevel = level
            }
            if (dataStreams.size > 1) {
                val stateDs = dataStreams[1]
                // When the state stream reads off, the drawn level is 0 even though lastLevel
                // keeps the brightness.
                if (!ButtonSwitchValueHelper.isStateOn(stateDs, stateDs.value)) {
                    level = 0
                }
            }
        } else {
            currentColor = ColorValue.DEFAULT_VALUE
        }

        // With no color, the icon gets fixed grey tints and type 1 and is emptied at once,
        // whatever level was computed.
        if (currentColor.isEmpty) {
            binding.icon.setShapeBackgroundColor(TINT_ALPHA_25)
            binding.icon.setShapeBackgroundStrokeColor(context, TINT_ALPHA_50)
            binding.icon.setShapeForegroundColor(TINT_ALPHA_100)
            binding.icon.setShapeForegroundStrokeColor(context, TINT_ALPHA_150)

            binding.icon.setType(1)
            binding.icon.setColor(if (ColorHelper.isLightColor(TINT_ALPHA_25)) Color.WHITE else Color.BLACK)
            applyProgress(0, false)
        } else {
            // Type 0 uses the stored color directly. Type 1 resolves a theme color attribute on
            // the icon, with the stored color as fallback. Type 2 draws an animation over a
            // resolved gradient color. Other types change no colors but still apply the level.
            when (currentColor.valueType) {
                0 -> {
                    val color = currentColor.color
                    // The background is the same color at half its alpha.
                    binding.icon.setShapeBackgroundColor(ColorUtils.setAlphaComponent(color, Color.alpha(color) / 2))
                    binding.icon.setShapeBackgroundStrokeColor(context, color)

                    binding.icon.setShapeForegroundColor(color)
                    binding.icon.setShapeForegroundStrokeColor(context, ColorHelper.blendWithDark(color))
                    binding.icon.setColor(if (ColorHelper.isLightColor(color)) Color.WHITE else Color.BLACK)
                    binding.icon.setType(0)
                }
                2 -> {
                    val resColor = MaterialColors.getColor(binding.icon, ThemeAttrs.gradientColorAttr, currentColor.color)
                    // For type 2 animationColors must be non-null, or this throws.
                    binding.icon.setAnimation(currentColor.getAnimationMode(), currentColor.animationColors!!, resColor)
                    binding.icon.setType(2)
                    binding.icon.setColor(if (ColorHelper.isLightColor(resColor)) Color.WHITE else Color.BLACK)
                }
                1 -> {
                    val colorTintable = MaterialColors.getColor(binding.icon, ThemeAttrs.colorAttr, currentColor.color)
                    binding.icon.setShapeBackgroundColor(ColorUtils.setAlphaComponent(colorTintable, Color.alpha(colorTintable) / 2))
                    binding.icon.setShapeBackgroundStrokeColor(context, colorTintable)

                    binding.icon.setShapeForegroundColor(colorTintable)
                    binding.icon.setShapeForegroundStrokeColor(context, ColorHelper.blendWithDark(colorTintable))
                    binding.icon.setColor(if (ColorHelper.isLightColor(colorTintable)) Color.WHITE else Color.BLACK)
                    binding.icon.setType(1)
                }
            }
            applyProgress(level, animate)
        }
    }

    /**
     * Shows a preview in the default color, with a background at alpha 122 and a fixed level of
     * 50, without reading any data.
     */
    fun setValue(tileTemplate: ColorBrightnessTileTemplate) {
        if (disabled) {
            return
        }
        binding.icon.setIcon(tileTemplate.icon)

        val defColor = ColorValue.DEFAULT_COLOR
        binding.icon.setShapeBackgroundColor(ColorUtils.setAlphaComponent(defColor, 122))
        binding.icon.setShapeForegroundColor(defColor)
        applyProgress(50, false)
    }

    fun bindTemplate(tileTemplate: ColorBrightnessTileTemplate, icon: String? = null) {
        // A given icon overrides the template's icon, and the template always supplies the
        // background shape.
        binding.icon.setIcon(icon ?: tileTemplate.icon)
        binding.icon.setShape(tileTemplate.iconBgShape)
    }

    companion object {
        /**
         * Dark grey at rising alpha, used only for the no-color look in bindTile.
         */
        private val TINT_ALPHA_25 = ColorUtils.setAlphaComponent(Color.DKGRAY, 25)
        private val TINT_ALPHA_50 = ColorUtils.setAlphaComponent(Color.DKGRAY, 50)
        private val TINT_ALPHA_100 = ColorUtils.setAlphaComponent(Color.DKGRAY, 100)
        private val TINT_ALPHA_150 = ColorUtils.setAlphaComponent(Color.DKGRAY, 150)
    }
}
