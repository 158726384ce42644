/*
 * Turns on/off input from switch views, toggle views and material buttons into stored widget
 * values, server write actions and analytics title strings, and turns button clicks into page or
 * QR-scan requests. All three toggle callbacks funnel into applyState, which picks a path by the
 * bound widget's type: one-pin widgets go through updateWidgetValue, while a bound multi-pin
 * widget writes through its own data stream. Input has an effect only after the owner supplies a
 * helper and a bound widget and sets active; the listener is needed for anything to be sent. clear
 * drops the widget and helper so later callbacks do nothing.
 */
package app.dashboard.widget;

import android.text.TextUtils;
import android.view.View;

import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;
import app.view.listener.ViewToggleListener;
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton;
import cc.zenbefen.dashboard.views.WidgetSwitch;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.controllers.AbstractButton;
import cc.zenbefen.model.core.widget.controllers.AbstractSwitch;
import cc.zenbefen.model.core.widget.controllers.ButtonType;
import cc.zenbefen.model.core.widget.controllers.PageInfo;
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper;

class ButtonSwitchHandler implements WidgetSwitch.OnCheckedChangeListener, ViewToggleListener,
                                    WidgetZenbefenMaterialButton.OnSelectionChangedListener, View.OnClickListener {

    /**
     * Selects the write action: GROUP dashboards send WriteGroupValueAction from one-pin widgets
     * and skip the multi-pin write, while any other type sends WriteValueAction.
     */
    private DashBoardType dashboadType = DashBoardType.TILE;
    private DataStreamMap helper;

    private TargetWidget widget;
    private DataStream dataStream;

    private DashboardEventListener listener;
    /**
     * Gate for all input; while false, toggles and clicks change no values and send nothing.
     */
    private boolean active;

    /**
     * The instanceof order matters: AbstractButton and AbstractSwitch are also OnePinWidget, since
     * both are passed to updateWidgetValue, so testing OnePinWidget first would skip their own
     * analytics handling.
     */
    private void applyState(boolean state) {
        if (helper == null || !active) {
            return;
        }

        if (widget instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) widget;
            updateWidgetValue(button, state);
            // A SWITCH-type button reports a title for both states; any other button type reports
            // only when pressed, so a release sends no title.
            if (button.getButtonType() == ButtonType.SWITCH) {
                sendTitleForState(listener, button.getAnalytics(), state);
            } else if (state) {
                sendTitle(listener, button.getAnalytics());
            }
        } else if (widget instanceof AbstractSwitch) {
            updateWidgetValue((AbstractSwitch) widget, state);
            sendTitleForState(listener, ((AbstractSwitch) widget).getAnalytics(), state);
        } else if (widget instanceof OnePinWidget) {
            updateWidgetValue((OnePinWidget) widget, state);
            if (widget instanceof ButtonOrSwitchAnalyticsWidget) {
                sendTitleForState(listener, ((ButtonOrSwitchAnalyticsWidget) widget).getAnalytics(), state);
            }
        } else if (widget != null && BaseDataStream.isNotEmpty(dataStream)) {
            // Multi-pin path, reached only with a non-empty bound data stream. The new value is
            // stored on that stream even when no write follows, and the write is skipped on GROUP
            // dashboards.
            ValueDataStream valueDataStream = helper.find(dataStream);
            if (valueDataStream == null) {
                return;
            }
            String newValue = ButtonSwitchValueHelper.getStateOn(valueDataStream, state);
            dataStream.setValue(newValue);
            if (listener != null && newValue != null && dashboadType != DashBoardType.GROUP) {
                listener.onServerAction(WriteValueAction.obtain(widget.getTargetId(), widget, valueDataStream, newValue));
            }
            if (widget instanceof ButtonOrSwitchAnalyticsWidget) {
                sendTitleForState(listener, ((ButtonOrSwitchAnalyticsWidget) widget).getAnalytics(), state);
            }
        }
    }

    /**
     * Chooses the title from the handler's active flag; since applyState returns early when
     * inactive, calls from there only ever consider the on title. A disabled analytics entry or an
     * empty title sends nothing.
     */
    private void sendTitle(DashboardEventListener listener, WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        if (listener == null || analytics == null || !analytics.getEnabled()) {
            return;
        }

        if (active && !TextUtils.isEmpty(analytics.getTitleOn())) {
            listener.onStringUpdate(analytics.getTitleOn());
        } else if (!active && !TextUtils.isEmpty(analytics.getTitleOff())) {
            listener.onStringUpdate(analytics.getTitleOff());
        }
    }

    /**
     * Same analytics gate as sendTitle, but picks the on or off title from the given state.
     */
    private void sendTitleForState(DashboardEventListener listener, WidgetAnalytics.ButtonOrSwitchAnalytics analytics, boolean state) {
        if (listener == null || analytics == null || !analytics.getEnabled()) {
            return;
        }

        if (state && !TextUtils.isEmpty(analytics.getTitleOn())) {
            listener.onStringUpdate(analytics.getTitleOn());
        } else if (!state && !TextUtils.isEmpty(analytics.getTitleOff())) {
            listener.onStringUpdate(analytics.getTitleOff());
        }
    }

    /**
     * A switch computes its value through setStateOn, and the result is read back from the widget;
     * other widgets take the string from ButtonSwitchValueHelper. The local value is updated even
     * when the write is then skipped because the widget is not ready for hardware, there is no
     * listener or the value is null. Group writes carry the widget id, other writes the widget
     * itself.
     */
    private void updateWidgetValue(OnePinWidget onePinWidget, boolean state) {
        if (helper == null) {
            return;
        }
        ValueDataStream valueDataStream = helper.findForWidget(onePinWidget);
        if (valueDataStream == null) {
            return;
        }
        String newValue;
        if (onePinWidget instanceof AbstractSwitch) {
            ((AbstractSwitch) onePinWidget).setStateOn(valueDataStream, state);
            newValue = onePinWidget.getValue();
        } else {
            newValue = ButtonSwitchValueHelper.getStateOn(valueDataStream, state);
            onePinWidget.setValue(newValue);
        }
        if (!onePinWidget.isReadyForHardwareAction() || listener == null || newValue == null) {
            return;
        }
        if (dashboadType == DashBoardType.GROUP) {
            listener.onServerAction(WriteGroupValueAction.obtain(onePinWidget.getTargetId(), onePinWidget.getId(),
                    valueDataStream, newValue));
        } else {
            listener.onServerAction(WriteValueAction.obtain(onePinWidget.getTargetId(), onePinWidget,
                    valueDataStream, newValue));
        }
    }

    @Override
    public void onToggle(View view, boolean checked) {
        applyState(checked);
    }

    @Override
    public void onSelectionChanged(WidgetZenbefenMaterialButton switcher, boolean isActive) {
        applyState(isActive);
    }

    @Override
    public void onCheckedChanged(WidgetSwitch switcher, boolean isActive) {
        applyState(isActive);
    }

    /**
     * Listener, dashboard type and active are kept, so only a new bind and setHelper are needed to
     * reuse the handler.
     */
    void clear() {
        widget = null;
        helper = null;
    }

    void setListener(DashboardEventListener listener) {
        this.listener = listener;
    }

    public void setDashboardType(DashBoardType dashboardType) {
        this.dashboadType = dashboardType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    void setHelper(DataStreamMap helper) {
        this.helper = helper;
    }

    /**
     * Binding a multi-pin widget enables the data-stream path in applyState; that path acts only
     * if the stream is non-empty.
     */
    void bind(MultiPinWidget widget, DataStream dataStream) {
        this.widget = widget;
        this.dataStream = dataStream;
    }

    void bindWidget(OnePinWidget widget) {
        this.widget = widget;
    }

    /**
     * Clicks matter only for an active AbstractButton. PAGE buttons forward their page info, when
     * present, as a property update keyed by widget id, QR buttons request the scan action, and
     * other button types are ignored here.
     */
    @Override
    public void onClick(View v) {
        if (!active || !(widget instanceof AbstractButton)) {
            return;
        }

        ButtonType buttonType = ((AbstractButton) widget).getButtonType();
        if (buttonType == ButtonType.PAGE) {
            PageInfo pageInfo = ((AbstractButton) widget).getPageInfo();
            if (listener != null && pageInfo != null) {
                listener.onPropertyUpdate(widget.getId(), pageInfo);
            }
        } else if (buttonType == ButtonType.QR) {
            if (listener != null) {
                listener.onPropertyUpdate(widget.getId(), new WidgetAction(ViewIds.actionScanQr));
            }
        }
    }
}
