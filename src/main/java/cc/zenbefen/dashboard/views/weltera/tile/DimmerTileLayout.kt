/*
 * A dashboard tile that shows a dimmer level as a bar drawn over the tile background, with a
 * label, value text and icon. The base class supplies the disabled flag, alignment, the level
 * animation and the title, status and space fields. initTileLayout fills those fields from the
 * inflated binding, and wrapBackground creates the bar. The value, template and progress methods
 * then turn a value and its maximum into a whole percentage. They push it both to the bar and to
 * the base level, either animated or set at once.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.dashboard.views.level.LevelProgressDrawable
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.shape.MaterialShapeDrawable
import app.binding3.LabelFlexItemBinding

class DimmerTileLayout : DimmerTileBase {

    /**
     * Set in initTileLayout; every method that reaches the label, icon or flex layout depends on
     * that inflation having run.
     */
    private lateinit var binding: LabelFlexItemBinding
    /**
     * Created only in wrapBackground; lateinit, so any setProgress, bind or level callback before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDrawableFront: LevelProgressDrawable

    companion object {}

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet?)
        : super(context, attributeSet) {}

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        val inflater = LayoutInflater.from(context)
        // Inflates straight into this view, then hands the title, status and space views to the
        // base class fields.
        binding = LabelFlexItemBinding.inflate(inflater, this)

        titleView = binding.title
        statusView = binding.status
        space = binding.space

        // align the status chip horizontally according to the tile alignment
        val layoutParams = binding.status.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = layoutParams

        // The flex content uses the same alignment as the status chip's bias, so both line up on
        // the same side.
        binding.flexLayout.setJustifyContent(alignment.flexJustifyContent)
    }

    fun bindTile(tile: Tile, tileTemplate: DimmerTileTemplate, smooth: Boolean) {
        // A disabled tile keeps whatever it last showed.
        if (disabled) {
            return
        }

        val pin = tile.firstDataStream
        if (pin == null) {
            // With no data stream the bar is set to 0 and the value cleared, but the base level
            // and selection state are left untouched.
            progressDrawableFront.setProgressPercent(0)
            binding.labelValue.setValueWithColor("", tileTemplate.textColor)
        } else {
            binding.labelValue.setFormattedValueWithTheme(pin.getValue(), ThemeColor(tileTemplate.textColor), pin)
            progressDrawableFront.setColor(tileTemplate.levelColor)

            // The base class turns the stream value into a level, animated when smooth is true.
            updateFromDataStream(pin, smooth)
        }
    }

    fun applyTemplate(tileTemplate: DimmerTileTemplate, iconName: String? = null) {
        // An explicit iconName overrides the template's icon.
        val iconSpec = ThemeIcons.IconSpec.parse(iconName ?: tileTemplate.iconName)
        binding.icon.setZenbefenImage(iconSpec)
        binding.icon.setThemeDependantColor(tileTemplate.textColor)
    }

    fun applyValue(tileTemplate: DimmerTileTemplate, level: Double, maxLevel: Double, smooth: Boolean) {
        if (disabled) {
            return
        }

        // A null first data stream falls back to a format with no fraction digits.
        val decimalsFormat = tileTemplate.dataStreams[0]?.decimalFormat ?: DecimalsFormat.NO_FRACTION.decimalFormat

        binding.labelValue.setTextWithColor(tileTemplate.valueName, tileTemplate.textColor)
        // The text shows the fixed sample, not the level argument; only the bar reflects level.
        binding.labelValue.setValueWithColor(decimalsFormat.format(3.1415927410125732), tileTemplate.textColor)
        progressDrawableFront.setColor(tileTemplate.levelColor)

        setProgress(level, maxLevel, smooth)
    }

    /**
     * Percent is value*100/maxValue truncated toward zero, e.g. 3.14 of 10 gives 31.4, stored as
     * 31. It is not capped, so 12 of 10 gives 120. The tile is selected only at exactly 100, and a
     * zero maximum yields 0 and unselected.
     */
    override fun setProgress(value: Double, maxValue: Double, smooth: Boolean) {
        val newLevel: Int
        if (maxValue.compareTo(0.0) == 0) {
            newLevel = 0
            progressDrawableFront.setProgressPercent(newLevel)
            if (smooth) {
                animateToLevel(newLevel)
            } else {
                setLevelCurrent(newLevel)
            }
            setSelected(false)
        } else {
            val progress = (value * 100 / maxValue).toInt()
            newLevel = progress
            progressDrawableFront.setProgressPercent(newLevel)
            if (smooth) {
                animateToLevel(newLevel)
            } else {
                setLevelCurrent(newLevel)
            }
            setSelected(progress == 100)
        }
    }

    /**
     * Layer 0 is the background and layer 1 the bar, anchored to the bottom.
     */
    override fun wrapBackground(backgroundDrawable: MaterialShapeDrawable): Drawable {

        progressDrawableFront = LevelProgressDrawable()
        progressDrawableFront.setGravity(Gravity.BOTTOM)

        val strokeWidth = backgroundDrawable.strokeWidth.toInt()
        val drawables = arrayOf<Drawable>(backgroundDrawable, progressDrawableFront)
        val layerDrawable = LayerDrawable(drawables)

        // Insets the bar by the stroke width, truncated to whole pixels, on all four sides so the
        // border stays visible.
        layerDrawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        return layerDrawable
    }

    override fun isToggleTap(event: MotionEvent): Boolean {
        // Only touches at or below the title's bottom edge count as a toggle.
        return event.y >= titleView.bottom
    }

    override fun onLevelChanged(newLevel: Int) {
        super.onLevelChanged(newLevel)
        // Keeps the drawn bar in step with each level the base class reports.
        progressDrawableFront.setProgressPercent(newLevel)
    }

    fun setLabel(tileTemplate: DimmerTileTemplate) {
        // The label is shown only when valueName is non-empty and the template allows it; the text
        // is set either way.
        binding.labelValue.setLabelVisibility(!tileTemplate.valueName.isNullOrEmpty() && tileTemplate.isShowTileLabel)
        binding.labelValue.setTextWithColor(tileTemplate.valueName, tileTemplate.textColor)
    }

    // shows a fixed sample value
    fun setValue(tileTemplate: DimmerTileTemplate) {
        // Not smooth, against a maximum of 10, so the bar jumps straight to 31 percent.
        applyValue(tileTemplate, 3.1415927410125732, 10.0, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running level animation once the view leaves the window.
        cancelAnimation()
    }

    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)

        binding.labelValue.setTextSize(textSize.toFloat())

        val imageView = binding.icon
        val iconLayoutParams = imageView.layoutParams
        // Sizes the icon square to the text size so it matches the value text.
        iconLayoutParams.width = textSize
        iconLayoutParams.height = textSize
        imageView.layoutParams = iconLayoutParams
    }
}
