/*
 * Shows a single formatted data value, with an optional label, inside a constraint-based page
 * tile, and reuses the title, status and click handling of PageValueTile. initTileLayout inflates
 * the view binding and hands its views to the base class. Because binding is lateinit, bindTile,
 * setValue, setLabel and onTextSizeChanged depend on initTileLayout having run first. bindTile
 * renders the live value of the tile's first data stream, while setValue renders a fixed sample
 * through the same formatter; both return early when the tile is disabled.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.binding3.ConstraintTileBinding
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate
import cc.zenbefen.model.utils.widget.WidgetDisplayValue

class PageTileLayout : PageValueTile {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Assigned only in initTileLayout; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConstraintTileBinding

    private fun onTileClicked(view: View) {
        notifyTileClick(false)
    }

    fun bindTile(tile: Tile, tileTemplate: PageTileTemplate) {
        if (disabled) {
            return
        }
        binding.value.setDualTextColors(tileTemplate.themeTextColor.lightColor, tileTemplate.themeTextColor.darkColor)

        val firstDataStream = tile.firstDataStream

        if (firstDataStream == null) {
            // A tile with no data stream shows a placeholder instead of an empty value.
            binding.value.text = "--"
        } else {
            // The builder combines the stream, its current value and the template suffix into the
            // final text.
            val widgetDisplayValue =
                WidgetDisplayValue.builder()
                    .dataStream(firstDataStream)
                    .value(firstDataStream.value)
                    .backwardCompatibleSuffix(tileTemplate.valueSuffix)
                    .build()

            binding.value.text = widgetDisplayValue.formattedValue
        }
    }

    override fun initTileLayout(context: Context) {
        // Base setup runs first, then the binding is inflated with this view as its parent.
        super.initTileLayout(context)
        binding = ConstraintTileBinding.inflate(LayoutInflater.from(context), this)

        titleView = binding.title
        statusView = binding.status
        space = binding.space
        // The status, label and value views all take the same horizontal bias from alignment, so
        // all three line up on the same side.
        binding.status.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias = alignment.constraintBias
        }
        binding.label.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias = alignment.constraintBias
        }
        binding.value.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias = alignment.constraintBias
        }
        setOnClickListener { v -> onTileClicked(v) }
    }

    override fun onTextSizeChanged(textSize: Int) {
        super.onTextSizeChanged(textSize)
        // The size arrives in pixels, so it is applied with COMPLEX_UNIT_PX rather than being
        // treated as sp and scaled again.
        binding.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    fun setLabel(tileTemplate: PageTileTemplate) {
        // The label is hidden when it has no name or the template turns labels off; unlike the
        // value, it ignores the disabled state.
        if (tileTemplate.valueName.isNullOrEmpty() || !tileTemplate.isShowTileLabel) {
            // Visibility is written only when it differs from the state wanted.
            if (binding.label.isVisible) {
                binding.label.isVisible = false
            }
        } else {
            binding.label.text = tileTemplate.valueName
            binding.label.setDualTextColors(tileTemplate.themeTextColor.lightColor, tileTemplate.themeTextColor.darkColor)

            if (!binding.label.isVisible) {
                binding.label.isVisible = true
            }
        }
    }

    fun setValue(tileTemplate: PageTileTemplate) {
        if (disabled) {
            return
        }

        binding.value.setDualTextColors(tileTemplate.themeTextColor.lightColor, tileTemplate.themeTextColor.darkColor)

        // The first data stream slot may hold null; in that case the sample is formatted with no
        // fraction digits.
        val dataStream = tileTemplate.dataStreams[0]
        val localeDecimalFormat = dataStream?.localeDecimalFormat ?:
            DecimalsFormat.NO_FRACTION.localeDecimalFormat

        // Fixed sample value (pi as a float) used as a preview
        val widgetDisplayValue =
            WidgetDisplayValue.builder()
                .dataStream(dataStream)
                .value(localeDecimalFormat.format(3.1415927410125732))
                .parseValue(false)
                .backwardCompatibleSuffix(tileTemplate.valueSuffix)
                .build()

        // The sample is formatted before it reaches the builder, which is why parsing is switched
        // off; a two-decimal format, for example, turns it into 3.14 in the stream's locale.
        binding.value.text = widgetDisplayValue.formattedValue
    }
}
