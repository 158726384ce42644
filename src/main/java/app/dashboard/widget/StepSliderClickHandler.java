/*
 * Handles clicks on a step slider's increment and decrement buttons. Each click computes the next
 * value from the widget's current value, stores it on the widget, sends it to the server when
 * possible, then moves the slider view and refreshes the value text. Step, cycle, decimal-format
 * and dashboard-type settings persist between clicks; clear drops the widget and helper so clicks
 * do nothing until bind and setHelper run again.
 */
package app.dashboard.widget;

import android.view.View;
import android.widget.TextView;

import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slider.StepSliderView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget;
import cc.zenbefen.model.core.widget.controllers.AbstractSlider;
import cc.zenbefen.model.utils.DecimalFormatHelper;
import cc.zenbefen.model.utils.widget.RangeValueHelper;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

final class StepSliderClickHandler implements View.OnClickListener {

    private DashboardEventListener listener;
    private TextView valueView;
    private OnePinWidget widget;
    private StepSliderView slider;
    private DataStreamMap helper;

    private DashBoardType dashboardType = DashBoardType.TILE;

    /**
     * When true, the write carries the signed step, formatted with the data stream's decimals
     * format, alongside the new value.
     */
    private boolean useDecimalFormat = false;
    private boolean cycle = false;
    private float step = 1;

    void clear() {
        this.valueView = null;
        this.widget = null;
        this.helper = null;
    }

    void setListener(DashboardEventListener listener) {
        this.listener = listener;
    }

    void setDashboardType(DashBoardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    void setUseDecimalFormat(boolean useDecimalFormat) {
        this.useDecimalFormat = useDecimalFormat;
    }

    void setSlider(StepSliderView slider) {
        this.slider = slider;
    }

    void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    void setHelper(DataStreamMap helper) {
        this.helper = helper;
    }

    void bind(OnePinWidget widget, float step) {
        this.widget = widget;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        if (widget == null || helper == null) {
            return;
        }

        ValueDataStream valueDataStream = helper.findForWidget(widget);
        // Only the increment button id steps up; a click from any other view steps down.
        boolean isRightArrowPressed = v.getId() == ViewIds.buttonIncrement;

        String newValue;
        // Override limits apply only when the widget supports them and has them switched on; they
        // are passed max first, then min.
        if (widget instanceof OverrideMinMaxWidget) {
            OverrideMinMaxWidget overrideMinMaxWidget = (OverrideMinMaxWidget) widget;
            if (overrideMinMaxWidget.isOverrideMinMax()) {
                newValue = RangeValueHelper.getIncrementedValue(
                        valueDataStream,
                        overrideMinMaxWidget.getOverrideMax(),
                        overrideMinMaxWidget.getOverrideMin(),
                        widget.getValue(), isRightArrowPressed, step, cycle);
            } else {
                newValue = RangeValueHelper.getIncrementedValue(
                        valueDataStream, widget.getValue(), isRightArrowPressed, step, cycle);
            }
        } else {
            newValue = RangeValueHelper.getIncrementedValue(
                    valueDataStream, widget.getValue(), isRightArrowPressed, step, cycle);
        }

        // The widget keeps the new value even when no write is sent below, so the slider and text
        // follow it either way.
        widget.setValue(newValue);

        // A write needs a widget ready for hardware, a listener, a non-null value and a found data
        // stream.
        if (widget.isReadyForHardwareAction() && listener != null && newValue != null && valueDataStream != null) {
            if (useDecimalFormat) {
                // The step is negated for a decrement, so with step 0.5 the number -0.5 is
                // formatted and sent together with newValue.
                String fractionOnlyString = DecimalFormatHelper.INSTANCE.createDecimalFormat(valueDataStream.getDecimalsFormat()).format(isRightArrowPressed ? step : -step);
                // Group writes carry the widget id and no frequency; other dashboards send a
                // WriteValueAction with frequency 30.
                if (dashboardType == DashBoardType.GROUP) {
                    listener.onServerAction(WriteGroupValueAction.obtain(
                            widget.getTargetId(), widget.getId(), valueDataStream, fractionOnlyString, newValue));
                } else {
                    WriteValueAction writeValueAction = WriteValueAction.obtain(
                            widget.getTargetId(), widget, valueDataStream, fractionOnlyString, newValue);
                    writeValueAction.setFrequency(30);
                    listener.onServerAction(writeValueAction);
                }
            } else {
                if (dashboardType == DashBoardType.GROUP) {
                    listener.onServerAction(WriteGroupValueAction.obtain(
                            widget.getTargetId(), widget.getId(), valueDataStream, newValue));
                } else {
                    WriteValueAction writeValueAction = WriteValueAction.obtain(widget.getTargetId(), widget, valueDataStream, newValue);
                    writeValueAction.setFrequency(30);
                    listener.onServerAction(writeValueAction);
                }
            }
        }

        // Only AbstractSlider widgets report a progress position, so other one-pin widgets leave
        // the slider view as it is.
        if (slider != null && widget instanceof AbstractSlider) {
            slider.setProgress(((AbstractSlider) widget).getProgressValue(valueDataStream));
        }

        if (valueView != null) {
            CharSequence result = WidgetDisplayValue.Companion.builder()
                .dataStream(valueDataStream)
                .value(newValue)
                .build()
                .getFormattedValue();
            valueView.setText(result);
        }
    }
}
