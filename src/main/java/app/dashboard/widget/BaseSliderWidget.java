/*
 * Follows the same pattern as the control adapter, but for sliders. One SliderValueHandler
 * receives the listener, dashboard type and stream mapper after the base adapter has handled each
 * of them, and it is bound only when the widget is an AbstractSlider. There is no forwarding of
 * the interactive state here. bindContent pulls the current mapper from the base adapter into the
 * handler, and onRecycle clears it for the next binding.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;

import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.AbstractSlider;

public abstract class BaseSliderWidget extends BaseWidgetAdapter {

    private final SliderValueHandler sliderController = new SliderValueHandler();

    public BaseSliderWidget(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onBindExtras(View root, DashboardEventListener eventSender) {
        super.onBindExtras(root, eventSender);
        sliderController.setListener(eventSender);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        sliderController.setDashboardType(dashBoardType);
    }

    @Override
    public void setValueStreamMapper(DataStreamMap helper) {
        super.setValueStreamMapper(helper);
        sliderController.setHelper(helper);
    }

    @Override
    public void bindWidget(View v, Widget widget) {
        super.bindWidget(v, widget);
        if (widget instanceof AbstractSlider) {
            sliderController.bindSlider((AbstractSlider) widget);
        }
    }

    /**
     * Public, unlike the control adapter's getter, so the handler can be reached from outside the
     * class hierarchy.
     */
    public SliderValueHandler getSliderController() {
        return sliderController;
    }

    @Override
    protected void bindContent(Context context, View v, Widget widget) {
        sliderController.setHelper(getValueStreamMapper());
    }

    @Override
    protected void onRecycle(View v) {
        sliderController.clear();
    }

}
