/*
 * Binds a LevelSlider model to a LevelSliderView. bindContent looks up the view and attaches the
 * base class's sliderController. bindWidget then pushes the model, level and maximum read from the
 * mapped pin stream. onRecycle detaches the listener so the recycled view holds no controller.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.levelslider.LevelSliderView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSlider

class SliderBinder : BaseSliderWidget(LayoutIds.widgetLevelSlider) {
    private var sliderView: LevelSliderView? = null

    public override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val levelSlider = widget as LevelSlider

        // The level and maximum are both read through the same mapped stream, so they stay
        // consistent.
        val PinStream = mapPinStream(levelSlider)

        sliderView?.let {
            it.set(levelSlider)
            it.setLevelAndMax(
                levelSlider.getProgressValue(PinStream),
                levelSlider.getProgressMax(PinStream)
            )
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context,view, widget)
        sliderView = view.findViewById(ViewIds.levelSlider)
        sliderView?.setOnSliderChangedListener(sliderController)
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        // The listener is detached before the reference is dropped, so later slider events go
        // nowhere.
        sliderView?.setOnSliderChangedListener(null)
        sliderView = null
    }
}
