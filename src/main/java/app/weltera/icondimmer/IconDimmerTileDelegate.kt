/*
 * Shows and drives an icon dimmer tile. createTileLayout builds an IconDimmerTileLayout with the
 * shared selection listener, and unbindIconTile removes that listener again. bindIconTile applies
 * the template and draws its level from the first data stream. When the tile is toggled, the
 * listener changes the preview template's first stream according to its interaction. It then
 * rebinds the layout, so the new value shows at once.
 */
package app.weltera.icondimmer

import android.content.Context
import android.widget.FrameLayout
import app.template.tile.TileLayoutFragment
import app.util2.NumberParser
import cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileLayout
import cc.zenbefen.dashboard.views.weltera.tile.SliderTile
import cc.zenbefen.dashboard.views.weltera.tile.TileView
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import cc.zenbefen.model.utils.widget.RangeValueHelper

class IconDimmerTileDelegate :
  TileLayoutFragment<TileView, TileTemplate>(TileMode.ICON_DIMMER) {
  /**
   * Created once on first use and shared by every layout this delegate creates.
   */
  private val selectionListener: SliderTile.OnSelectedChangedListener by lazy {
    object : SliderTile.OnSelectedChangedListener {
      override fun onSelectedChanged(
        tileLayout: SliderTile,
        isSelected: Boolean,
      ) {
        // Nothing happens unless the preview template is an icon dimmer template. Both branches
        // read data stream 0, so the template must have at least one.
        val template = viewModel.previewTemplate.value as? IconDimmerTileTemplate ?: return
        // Only BUTTON and STEP change the value. PAGE and any other interaction leave it
        // untouched.
        when (template.getInteraction()) {
          Interaction.BUTTON -> {
            val input = template.getDataStreams()[0]
            input.setValue(ButtonSwitchValueHelper.getStateOn(input, isSelected))
            this@IconDimmerTileDelegate.bindIconTile(tileLayout as IconDimmerTileLayout, template)
          }

          Interaction.STEP -> {
            val stepInput = template.getDataStreams()[0]
            val step = template.step
            val value = stepInput.value
            val minValue = stepInput.getWidgetMin()
            val maxValue = stepInput.getWidgetMax()
            val curr1 = NumberParser.parseFloat(value, minValue)
            // A value above max wraps to the formatted min, for example min 0, max 100 and value
            // "120" give "0". Otherwise RangeValueHelper moves the value by the template's step.
            if (curr1 > maxValue) {
              stepInput.setValue(stepInput.decimalFormat.format(minValue))
            } else {
              stepInput.setValue(
                RangeValueHelper.getIncrementedValue(stepInput, stepInput.value, true, step),
              )
            }
            this@IconDimmerTileDelegate.bindIconTile(tileLayout as IconDimmerTileLayout, template)
          }

          else -> {}
        }
      }
    }
  }

  override fun onTileLayoutReleased(tileLayout: TileView) {
    unbindIconTile(tileLayout as IconDimmerTileLayout)
  }

  override fun bindTileLayout(
    tileLayout: TileView,
    template: TileTemplate,
  ) {
    bindIconTile(tileLayout as IconDimmerTileLayout, template as IconDimmerTileTemplate)
  }

  override fun createTileLayout(
    context: Context,
    parent: FrameLayout,
  ): IconDimmerTileLayout = IconDimmerTileLayout(context).also {
      it.setOnSelectedChangedListener(selectionListener)
    }

  fun unbindIconTile(tileLayout: IconDimmerTileLayout) {
    // The base class releases the layout first, and then the listener is cleared so the released
    // layout no longer calls back into this delegate.
    super.onTileLayoutReleased(tileLayout)
    tileLayout.setOnSelectedChangedListener(null)
  }

  fun bindIconTile(
    tileLayout: IconDimmerTileLayout,
    template: IconDimmerTileTemplate,
  ) {
    super.bindTileLayout(tileLayout, template)
    // Only the PAGE interaction turns off state changes on the layout.
    tileLayout.setStateChangeSupported(template.getInteraction() !== Interaction.PAGE)
    tileLayout.applyTemplate(template)
    val input = template.getDataStreams()[0]
    val value = input.value
    val minValue = input.getWidgetMin()
    val maxValue = input.getWidgetMax()
    val progress = NumberParser.parseFloat(value, minValue)
    // The level is shifted so that min maps to zero. For example, min 10, max 30 and value "25"
    // give a value of 15 out of a max of 20.
    tileLayout.applyTemplateLevel(
      template,
      value = (progress - minValue).toDouble(),
      max = (maxValue - minValue).toDouble(),
      animate = true,
    )
  }
}
