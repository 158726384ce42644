/*
 * Draws a dimmer tile whose icon shows a fill level. The base class holds the level as a
 * percentage from 0 to 100, through setLevelCurrent, animateToLevel and onLevelChanged, while the
 * icon view gets that number times 100. setProgress(value, maxValue, animate) turns a raw value
 * into the percentage and marks the tile selected at exactly 100. applyTile and applyTemplateLevel
 * paint the icon's background and foreground from the template's theme colors before a level is
 * set, and both return at once while disabled. initTileLayout must run first, because it creates
 * the lateinit binding.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.theme.material.isLightTheme
import app.binding3.DimmerImageItemBinding
import app.util2.ColorHelper

class IconDimmerTileLayout : IconDimmerTileBase {

    /**
     * Assigned in initTileLayout, and any access before that throws.
     */
    lateinit var binding: DimmerImageItemBinding

    /**
     * Uses the same hit rule as IconButtonTileLayout.isToggleTap: strict rectangle bounds, then a
     * radius check for circle shapes.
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
                    return distance < binding.icon.width / 2
                }
                return true
            }
        }
        return false
    }

    override fun onLevelChanged(levelCurrent: Int) {
        super.onLevelChanged(levelCurrent)
        // The icon's level is the percentage times 100, so a level of 50 becomes 5000.
        binding.icon.setProgressLevel(levelCurrent * 100)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setProgress(value: Double, maxValue: Double, animate: Boolean) {
        // A zero maximum skips the division, so the level is reset to 0 and the tile is
        // deselected.
        if (maxValue == 0.0) {
            binding.icon.setProgressLevel(0)
            if (animate) {
                animateToLevel(0)
            } else {
                setLevelCurrent(0)
            }
            isSelected = false
        } else {
            // Example: value 7.5 with max 10.0 gives 75. toInt truncates, so 9.99 of 10 gives 99,
            // and only a result of exactly 100 marks the tile selected.
            val targetLevel = (100 * value / maxValue).toInt()
            if (animate) {
                animateToLevel(targetLevel)
            } else {
                // Without animation, the icon and the base-class level are both set at once.
                binding.icon.setProgressLevel(targetLevel * 100)
                setLevelCurrent(targetLevel)
            }
            isSelected = targetLevel == 100
        }
    }

    fun applyTile(tile: Tile, tileTemplate: IconDimmerTileTemplate, animate: Boolean) {
        // A disabled tile keeps its current look and ignores the incoming data.
        if (disabled) {
            return
        }

        binding.icon.setShapeBackgroundColor(tileTemplate.themeLevelBgColor.getColor(isLightTheme()))
        // The background stroke takes the foreground level color, not the background color.
        binding.icon.setBackgroundStrokeColor(context, tileTemplate.themeLevelFgColor.getColor(isLightTheme()))

        val isLight = isLightTheme()
        binding.icon.setShapeForegroundColor(tileTemplate.themeLevelFgColor.getColor(isLight))
        binding.icon.setForegroundStrokeColor(context, ColorHelper.blendWithDark(tileTemplate.themeLevelFgColor.getColor(isLight)))

        val mainDataStream = tile.firstDataStream
        // With no first data stream, the tile shows an empty level and is deselected. The colors
        // set above stay in place.
        if (mainDataStream == null) {
            // empty state
            binding.icon.setProgressLevel(0)
            isSelected = false
            return
        }

        // The base class turns the stream into a level, using the given animation choice.
        updateFromDataStream(mainDataStream, animate)
    }

    /**
     * Takes a percentage and scales it by 100 for the icon, but leaves the base-class level
     * unchanged.
     */
    fun setProgress(value: Int) {
        binding.icon.setProgressLevel(value * 100)
    }

    /**
     * iconProperty, when not null, replaces the template's icon. Unlike applyTemplateLevel, this
     * also sets the background shape and does not check disabled.
     */
    fun applyTemplate(tileTemplate: IconDimmerTileTemplate, iconProperty: String? = null) {
        binding.icon.setIcon(iconProperty ?: tileTemplate.icon)
        binding.icon.setIconColors(
            tileTemplate.themeIconColor.lightColor,
            tileTemplate.themeIconColor.darkColor
        )
        binding.icon.setShape(tileTemplate.iconBgShape)
    }

    fun setValue(tileTemplate: IconDimmerTileTemplate) {
        // Uses a fixed value against a max of 10.0, without animation, which gives a truncated
        // level of 31, so the tile is not selected.
        applyTemplateLevel(tileTemplate, 3.1415927410125732, 10.0, false)
    }

    fun applyTemplateLevel(tileTemplate: IconDimmerTileTemplate, value: Double, max: Double, animate: Boolean) {
        if (disabled) {
            return
        }
        binding.icon.setIcon(tileTemplate.icon)
        binding.icon.setIconColors(
            tileTemplate.themeIconColor.lightColor,
            tileTemplate.themeIconColor.darkColor
        )
        binding.icon.setShapeBackgroundColor(tileTemplate.themeLevelBgColor.getColor(isLightTheme()))
        binding.icon.setBackgroundStrokeColor(context, tileTemplate.themeLevelFgColor.getColor(isLightTheme()))

        val isLight = isLightTheme()
        binding.icon.setShapeForegroundColor(tileTemplate.themeLevelFgColor.getColor(isLight))
        binding.icon.setForegroundStrokeColor(context, ColorHelper.blendWithDark(tileTemplate.themeLevelFgColor.getColor(isLight)))

        // Called last, so the template's colors are in place before the level changes.
        setProgress(value, max, animate)
    }

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        // Passing this as the parent attaches the inflated views to this layout.
        binding = DimmerImageItemBinding.inflate(
            LayoutInflater.from(context),
            this
        )
        titleView = binding.title
        statusView = binding.status
        space = binding.space

        run {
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

    companion object
}
