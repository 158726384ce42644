/*
 * Draws a level widget as a bar filled in proportion to its value within the stream's range.
 * bindContent finds the LevelView, caps its animation at the platform's medium animation time,
 * sets its orientation and then caches it. bindWidget applies the colors, flip, rounded corners,
 * max and progress. The orientation is vertical by default, and subclasses change it by overriding
 * applyVerticalOrientation.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.level.LevelView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider

open class LevelDisplayAdapter : BaseWidgetAdapter(LayoutIds.LEVEL, false) {

    private var levelView: LevelView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val levelWidget = widget as AbstractLevelDisplay
        val itemDataStream = mapPinStream(levelWidget)
        val value = levelWidget.value

        // The label is hidden when the widget is no taller than the minimum height for its type in
        // the current grid mode. Width is not checked, and an equal height also hides the label.
        val shouldHideLabel = gridMode2.let { gridMode ->
            WidgetSizeFactoryProvider
                .get(gridMode2)
                .getWidgetSize(levelWidget.type)
        }
            .let { widgetSize ->
                levelWidget.height <= widgetSize.minSize.height
            }
        if (shouldHideLabel) {
            hideLabel(view)
        } else {
            updateLabel(widget)
        }

        levelView?.let { view ->
            if (levelWidget.isCustomBackground) {
                // A custom background sets both the theme color and the custom background color.
                // Otherwise only the theme color is set.
                view.setColors(levelWidget.themeColor, levelWidget.themeCustomBackgroundColor)
            } else {
                view.setColor(levelWidget.themeColor)
            }
            view.setFlipped(levelWidget.isAxisFlipOn)
            view.setCornerRadiusPillEnabled(levelWidget.isRoundedEdges)
            view.max = RangeValueHelper.getProgressMax(itemDataStream)
            view.progress = RangeValueHelper.getProgressValue(itemDataStream, value)
        }
    }

    protected open fun applyVerticalOrientation(levelView: LevelView) {
        levelView.setOrientation(LinearLayout.VERTICAL)
    }

    public override fun bindContent(context: Context, view: View, widget: Widget) {
        // The layout must contain the LevelView, because a missing one makes the non-null
        // assertion throw.
        val levelView = view.findViewById<LevelView>(ViewIds.LEVEL_VIEW)!!
        levelView.setMaxAnimationDuration(
            view.resources.getInteger(android.R.integer.config_mediumAnimTime)
        )
        applyVerticalOrientation(levelView)
        this.levelView = levelView
    }

    override fun onRecycle(view: View) {
        levelView = null
    }

}
