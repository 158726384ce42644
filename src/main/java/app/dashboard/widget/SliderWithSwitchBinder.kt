/*
 * Binds a LevelSliderWithSwitch. Data stream 0 drives the slider level and stream 1 drives the
 * switch. Two handlers send the user's changes, and the adapter setters forward the listener,
 * dashboard type and stream mapper to both. The interactive flag goes to the switch handler only.
 * bindContent attaches the handlers to the view, bindWidget rebinds them to the model and
 * refreshes the view, and onRecycle clears and detaches them.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.grid.DataStreamMap
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.levelslider.LevelSliderWithSwitchView
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch

class SliderWithSwitchBinder : BaseWidgetAdapter(LayoutIds.widgetLevelSliderWithSwitch) {
    private var sliderView: LevelSliderWithSwitchView? = null
    private val sliderListener = SliderValueHandler()
    private val checkListener = ButtonSwitchHandler()

    override fun onBindExtras(view: View, listener: DashboardEventListener?) {
        super.onBindExtras(view, listener)
        sliderListener.setListener(listener)
        checkListener.setListener(listener)
    }

    override fun setDashBoardType(dashboardType: DashBoardType) {
        super.setDashBoardType(dashboardType)
        sliderListener.setDashboardType(dashboardType)
        checkListener.setDashboardType(dashboardType)
    }

    /**
     * Only the switch handler receives the interactive flag. The slider handler is not told.
     */
    override fun setInteractive(value: Boolean) {
        super.setInteractive(value)
        checkListener.setActive(value)
    }

    override fun setValueStreamMapper(dataStreamMap: DataStreamMap?) {
        super.setValueStreamMapper(dataStreamMap)
        sliderListener.setHelper(dataStreamMap)
        checkListener.setHelper(dataStreamMap)
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val levelSliderWithSwitch = widget as LevelSliderWithSwitch

        // Mapped streams are used to display values, while the handlers at 424 are bound with the
        // unmapped streams from the model.
        val PinStream0 = mapDataStream(levelSliderWithSwitch.getDataStream(0))
        val PinStream1 = mapDataStream(levelSliderWithSwitch.getDataStream(1))

        // The third argument passes the model's send-on-release flag to the slider handler.
        sliderListener.bind(levelSliderWithSwitch, levelSliderWithSwitch.getDataStream(0), levelSliderWithSwitch.isSendOnReleaseOn)
        checkListener.bind(levelSliderWithSwitch, levelSliderWithSwitch.getDataStream(1))

        sliderView?.let {
            it.set(levelSliderWithSwitch)
            it.setValueRange(
                levelSliderWithSwitch.getProgressValue(PinStream0),
                levelSliderWithSwitch.getProgressMax(PinStream0)
            )
            // The switch shows the on state read from stream 1, independent of the slider level
            // from stream 0.
            it.isChecked = levelSliderWithSwitch.isStateOn(PinStream1)
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        sliderView = view.findViewById(ViewIds.levelSlider)
        sliderView?.let {
            it.setOnSliderChangedListener(sliderListener)
            it.setOnCheckChangedListener(checkListener)
        }
        // The handlers also receive the current mapper here, in addition to the updates from
        // setValueStreamMapper.
        sliderListener.setHelper(valueStreamMapper)
        checkListener.setHelper(valueStreamMapper)
    }

    override fun onRecycle(view: View) {
        // Both handlers are cleared before the view listeners are removed, so neither keeps the
        // old model or listener.
        sliderListener.clear()
        checkListener.clear()
        sliderView?.let {
            it.setOnSliderChangedListener(null)
            it.setOnCheckChangedListener(null)
        }
        sliderView = null
    }
}
