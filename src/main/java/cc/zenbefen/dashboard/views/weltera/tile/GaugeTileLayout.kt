/*
 * A dashboard tile that shows a label, a value text and a gauge arc for one data stream. It has
 * three entry points: a fixed sample from the template, the tile's live stream, or a
 * caller-supplied string. Each does nothing while disabled, and otherwise runs updateLabel,
 * updateValueText and updateGauge in that order with the same stream and value. The gauge is
 * dimmed and cleared when the value counts as empty. Otherwise it shows the value as a whole
 * percentage of the stream's progress maximum.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.dpToPxInt
import app.binding3.GaugeTileBinding

class GaugeTileLayout : GaugeTileBase {

    /**
     * Set in initTileLayout; every update method reaches its views through it.
     */
    private lateinit var binding: GaugeTileBinding

    companion object {}

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {}

    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)

        // Lets child views draw beyond their own bounds.
        clipChildren = false
        val inflater = LayoutInflater.from(context)
        binding = GaugeTileBinding.inflate(inflater, this)

        titleView = binding.title
        statusView = binding.status
        space = binding.space

        val chipLayoutParams = binding.status.layoutParams as ConstraintLayout.LayoutParams
        chipLayoutParams.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = chipLayoutParams

        // The label follows the same horizontal bias as the status chip.
        val labelLayoutParams = binding.label.layoutParams as ConstraintLayout.LayoutParams
        labelLayoutParams.horizontalBias = alignment.constraintBias
        binding.label.layoutParams = labelLayoutParams

        // A tap anywhere on the tile notifies with false.
        setOnClickListener { notifyTileClick(false) }
    }

    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)
        // Pixel units, so the size is applied without further density scaling.
        binding.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    // shows a fixed sample value
    fun setValue(tileTemplate: GaugeTileTemplate) {
        if (disabled) {
            return
        }

        updateLabel(tileTemplate)
        // first() throws when dataStreams is empty. A null first entry makes the format fall back
        // to no fraction digits.
        val firstDataStream = tileTemplate.dataStreams.first()

        val format = firstDataStream?.localeDecimalFormat
            ?: DecimalsFormat.NO_FRACTION.localeDecimalFormat

        // Formats the fixed sample with the locale-aware format, so the decimal separator follows
        // the locale.
        val value = format.format(3.1415927410125732)
        updateValueText(tileTemplate, firstDataStream, value)
        updateGauge(tileTemplate, firstDataStream, value)
    }

    fun bindTile(tile: Tile, tileTemplate: GaugeTileTemplate) {
        if (disabled) {
            return
        }

        updateLabel(tileTemplate)
        val dataStream = tile.firstDataStream
        // No stream gives a null value, which drives the empty branch of updateGauge.
        val value = dataStream?.value
        updateValueText(tileTemplate, dataStream, value)
        updateGauge(tileTemplate, dataStream, value)
    }

    fun bindValue(value: String?, tileTemplate: GaugeTileTemplate) {
        if (disabled) {
            return
        }

        updateLabel(tileTemplate)
        // The value comes from the caller, but its stream settings come from the template's first
        // stream.
        val dataStream = tileTemplate.dataStreams.first()
        updateValueText(tileTemplate, dataStream, value)
        updateGauge(tileTemplate, dataStream, value)
    }

    private fun updateLabel(tileTemplate: GaugeTileTemplate) {
        binding.label.apply {
            text = tileTemplate.label
            setDualTextColors(tileTemplate.themeLabelColor.darkColor, tileTemplate.themeLabelColor.lightColor)
            setDualIconColors(tileTemplate.themeIconColor.darkColor, tileTemplate.themeIconColor.lightColor)
            setStartIcon(tileTemplate.labelIcon)
            // Adds 4dp between icon and text only when there is text.
            compoundDrawablePadding = if (text.isNullOrEmpty()) 0 else 4.dpToPxInt()
            visibility = if (tileTemplate.isShowLabel) VISIBLE else GONE
        }
    }

    private fun updateValueText(
        tileTemplate: GaugeTileTemplate,
        dataStream: DataStream?,
        value: String?
    ) {
        // Combines the stream and raw value into the displayed string.
        val widgetDisplayValue = WidgetDisplayValue.builder()
            .dataStream(dataStream)
            .value(value)
            .build()

        binding.valueText.apply {
            text = widgetDisplayValue.formattedValue
            setDualTextColors(
                tileTemplate.themeValueColor.darkColor,
                tileTemplate.themeValueColor.lightColor
            )
            // Text and colors are set even while hidden, so toggling isShowValue needs no rebind.
            visibility = if (tileTemplate.isShowValue) VISIBLE else GONE
        }
    }

    private fun updateGauge(
        tileTemplate: GaugeTileTemplate,
        dataStream: DataStream?,
        value: String?
    ) {
        val lineColorRamp: ColorRamp?
        val angle: Int
        val alphaValue: Float
        // For an empty value, the line is drawn with no progress at 0.6 alpha. In both branches
        // lineColorRamp!! throws if the template has no ramp.
        if (WidgetDisplayValue.isEmpty(value)) {
            lineColorRamp = tileTemplate.lineColorRamp
            binding.gaugeView.apply {
                setLine(tileTemplate.lineWidth, lineColorRamp!!)
                clearProgress()
                alpha = 0.6f
            }
        } else {

            val maxValue = RangeValueHelper.getProgressMax(dataStream)
            val progressValue = RangeValueHelper.getProgressValue(dataStream, value)

            // cap the value at the maximum and convert it to a percentage
            val progress = progressValue.coerceAtMost(maxValue)
            alphaValue = 1.0f
            // angle holds a percentage: max 10 with value 3.14 gives 31, and value 15 is capped to
            // 10, giving 100.
            angle = (progress / maxValue * 100.0f).toInt()
            val gaugeView = binding.gaugeView
            lineColorRamp = tileTemplate.lineColorRamp
            gaugeView.apply {
                setLine(tileTemplate.lineWidth, lineColorRamp!!)
                // Progress, the indicator style and its themed color come from the template, and
                // alpha returns to fully opaque.
                setProgress(angle, tileTemplate.indicator, tileTemplate.themeIndicatorColor)
                alpha = alphaValue
            }
        }
    }
}
