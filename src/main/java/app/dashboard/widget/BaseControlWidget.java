/*
 * Keeps one click handler in step with the adapter's lifecycle. Every override calls the base
 * adapter first and only then passes the same value to the handler, so the base state is set
 * before the handler sees it. Binding attaches the handler to a widget only for OnePinWidget
 * instances. bindContent re-reads the mapper from the base adapter, and onRecycle clears the
 * handler, so one handler serves each view the adapter binds.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;

import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

/**
 * Adapter base whose single ButtonSwitchHandler mirrors the adapter's listener, dashboard type,
 * interactivity and stream mapper.
 */
public abstract class BaseControlWidget extends BaseWidgetAdapter {

    /**
     * Created once per adapter and never replaced; subclasses reach it through getController.
     */
    private final ButtonSwitchHandler clickHandler = new ButtonSwitchHandler();

    public BaseControlWidget(int layoutId) {
        super(layoutId);
    }

    public BaseControlWidget(int layoutId, boolean isContainer) {
        super(layoutId, isContainer);
    }

    @Override
    public void onBindExtras(View root, DashboardEventListener eventSender) {
        super.onBindExtras(root, eventSender);
        clickHandler.setListener(eventSender);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        clickHandler.setDashboardType(dashBoardType);
    }

    @Override
    public void setInteractive(boolean interactive) {
        super.setInteractive(interactive);
        clickHandler.setActive(interactive);
    }

    @Override
    public void setValueStreamMapper(DataStreamMap helper) {
        super.setValueStreamMapper(helper);
        clickHandler.setHelper(helper);
    }

    @Override
    public void bindWidget(View v, Widget widget) {
        super.bindWidget(v, widget);
        // For other widget types this call does not bind the handler to anything.
        if (widget instanceof OnePinWidget) {
            clickHandler.bindWidget((OnePinWidget) widget);
        }
    }

    protected ButtonSwitchHandler getController() {
        return clickHandler;
    }

    @Override
    protected void bindContent(Context context, View v, Widget widget) {
        clickHandler.setHelper(getValueStreamMapper());
    }

    @Override
    protected void onRecycle(View v) {
        clickHandler.clear();
    }

}
