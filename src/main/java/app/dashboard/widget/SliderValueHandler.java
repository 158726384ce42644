/*
 * Maps slider movement to a formatted value, shows it in an optional text view and sends it to the
 * server, either on each change while dragging or once on release or commit. Both listener
 * interfaces share the same logic: change callbacks drop repeats of lastValue, then every callback
 * runs updateDisplay, which converts the raw position into the value type's range and stores the
 * formatted string on the data stream or widget. sendValue then reads that stored string back, so
 * the two must run in that order. A handler is reset with clear and reused through bind for
 * multi-pin widgets or bindSlider for sliders.
 */
package app.dashboard.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;
import app.view.listener.ViewValueListener;
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.views.slider.BaseSliderView;
import cc.zenbefen.dashboard.views.slider.SliderChangeListener;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.controllers.AbstractSlider;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

import java.text.NumberFormat;

final class SliderValueHandler implements ViewValueListener, SliderChangeListener {

    private DashboardEventListener listener;
    /**
     * When true, dragging only updates the display and the value is sent once by onValueCommitted
     * or onSliderReleased; when false, each distinct change is sent and release sends nothing
     * more.
     */
    private boolean sendOnRelease = false;
    private DashBoardType dashboardType = DashBoardType.TILE;
    private DataStreamMap helper;
    private TextView valueView;

    private TargetWidget widget;
    private DataStream dataStream;

    /**
     * Starts at Double.MAX_VALUE so the first real position is not taken as a repeat; clear
     * restores it for the next binding.
     */
    private double lastValue = Double.MAX_VALUE;

    @Override
    public void onValueChanged(View view, double value) {
        if (widget == null) {
            return;
        }
        // ignore repeated notifications for the same value
        if (Double.compare(value, lastValue) == 0) {
            // Double.compare, unlike ==, treats NaN as equal to NaN, so a repeated NaN is dropped,
            // while 0.0 and -0.0 count as different values.
            return;
        }
        lastValue = value;
        // Must run before sendValue, which sends the string this call stores rather than the raw
        // position.
        updateDisplay(value);
        if (!sendOnRelease) {
            sendValue(false);
        }
    }

    /**
     * No repeat check here, so releasing on the last dragged value still sends it when
     * sendOnRelease is on, with isImmediate true.
     */
    @Override
    public void onValueCommitted(View view, double value) {
        if (widget == null) {
            return;
        }
        lastValue = value;
        updateDisplay(value);
        if (sendOnRelease) {
            sendValue(true);
        }
    }

    @Override
    public void onSliderReleased(BaseSliderView slider, double value) {
        if (widget == null) {
            return;
        }
        lastValue = value;
        updateDisplay(value);
        if (sendOnRelease) {
            sendValue(true);
        }
    }

    @Override
    public void onSliderValueChanged(BaseSliderView slider, double value) {
        if (widget == null) {
            return;
        }
        // ignore repeated notifications for the same value
        if (Double.compare(value, lastValue) == 0) {
            return;
        }
        lastValue = value;
        updateDisplay(value);
        if (!sendOnRelease) {
            sendValue(false);
        }
    }

    /**
     * Resetting lastValue makes the first position after a rebind count as new even if it equals
     * the last one seen.
     */
    void clear() {
        this.lastValue = Double.MAX_VALUE;
        this.widget = null;
        this.valueView = null;
        this.helper = null;
    }

    /**
     * Sends the value already stored by updateDisplay. A multi-pin widget with a non-empty stream
     * is written only on TILE dashboards, though its analytics pair is reported on any type; a
     * one-pin widget is written only when ready for hardware, as a group action on GROUP
     * dashboards and as a tile action otherwise. The immediate flag and the frequency of 30 are
     * set only on WriteValueAction.
     */
    void sendValue(boolean isImmediate) {
        if (listener == null || widget == null || helper == null) {
            return;
        }
        if (BaseDataStream.isNotEmpty(dataStream)) {
            String newValue = dataStream.getValue();
            if (newValue == null) {
                return;
            }

            ValueDataStream valueDataStream = helper.find(dataStream);
            if (valueDataStream == null) {
                return;
            }

            if (dashboardType == DashBoardType.TILE) {
                WriteValueAction writeValueAction = WriteValueAction.obtain(widget.getTargetId(), widget, valueDataStream, newValue);
                writeValueAction.setImmediate(isImmediate);
                writeValueAction.setFrequency(30);
                listener.onServerAction(writeValueAction);
            }

            // Analytics receive the title paired with the sent string; a widget of both analytics
            // kinds uses the ButtonOrSwitch one, since that branch is tested first.
            if (widget instanceof ButtonOrSwitchAnalyticsWidget) {
                WidgetAnalytics.ButtonOrSwitchAnalytics analytics = ((ButtonOrSwitchAnalyticsWidget) widget).getAnalytics();
                if (analytics != null && analytics.getEnabled() && !TextUtils.isEmpty(analytics.getTitle())) {
                    listener.onStringPairUpdate(analytics.getTitle(), newValue);
                }
            } else if (widget instanceof InteractionAnalyticsWidget) {
                WidgetAnalytics.InteractionAnalytics analytics = ((InteractionAnalyticsWidget) widget).getAnalytics();
                if (analytics != null && analytics.getEnabled() && !TextUtils.isEmpty(analytics.getTitle())) {
                    listener.onStringPairUpdate(analytics.getTitle(), newValue);
                }
            }
        } else if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            if (onePinWidget.isReadyForHardwareAction()) {
                String newValue = onePinWidget.getValue();
                if (newValue == null) {
                    return;
                }

                ValueDataStream valueDataStream = helper.findForWidget(onePinWidget);
                if (valueDataStream == null) {
                    return;
                }

                if (dashboardType == DashBoardType.GROUP) {
                    WriteGroupValueAction writeValueAction =
                        WriteGroupValueAction.obtain(
                            onePinWidget.getTargetId(), onePinWidget.getId(), valueDataStream, newValue);
                    listener.onServerAction(writeValueAction);
                } else {
                    WriteValueAction writeValueAction =
                            WriteValueAction.obtain(onePinWidget.getTargetId(), onePinWidget, valueDataStream, newValue);
                    writeValueAction.setImmediate(isImmediate);
                    writeValueAction.setFrequency(30);
                    listener.onServerAction(writeValueAction);
                }

                if (widget instanceof ButtonOrSwitchAnalyticsWidget) {
                    WidgetAnalytics.ButtonOrSwitchAnalytics analytics = ((ButtonOrSwitchAnalyticsWidget) widget).getAnalytics();
                    if (analytics != null && analytics.getEnabled() && !TextUtils.isEmpty(analytics.getTitle())) {
                        listener.onStringPairUpdate(analytics.getTitle(), newValue);
                    }
                } else if (widget instanceof InteractionAnalyticsWidget) {
                    WidgetAnalytics.InteractionAnalytics analytics = ((InteractionAnalyticsWidget) widget).getAnalytics();
                    if (analytics != null && analytics.getEnabled() && !TextUtils.isEmpty(analytics.getTitle())) {
                        listener.onStringPairUpdate(analytics.getTitle(), newValue);
                    }
                }
            }
        }
    }

    void setListener(DashboardEventListener listener) {
        this.listener = listener;
    }

    public void setDashboardType(DashBoardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    public void setHelper(DataStreamMap helper) {
        this.helper = helper;
    }

    /**
     * The bound data stream decides the branch in both updateDisplay and sendValue.
     */
    void bind(MultiPinWidget widget, DataStream dataStream, boolean sendOnRelease) {
        this.widget = widget;
        this.dataStream = dataStream;
        this.sendOnRelease = sendOnRelease;
    }

    /**
     * sendOnRelease is read from the slider at bind time, so later changes to that setting apply
     * only after bindSlider runs again.
     */
    void bindSlider(AbstractSlider slider) {
        this.widget = slider;
        this.sendOnRelease = slider.isSendOnReleaseOn();
    }

    /**
     * With no data stream, the widget is looked up as an AbstractSlider, so a one-pin widget bound
     * here must be one.
     */
    void updateDisplay(double value) {
        if (widget == null || helper == null) {
            return;
        }
        if (dataStream == null && !(widget instanceof OnePinWidget)) {
            return;
        }

        ValueDataStream valueDataStream = dataStream != null
                ? helper.find(dataStream)
                : helper.findForWidget((AbstractSlider) widget);
        if (valueDataStream == null) {
            return;
        }


        BaseValueType valueType = valueDataStream.getValueType();

        double min;
        double max;
        NumberFormat decimalFormat;
        // An override range that misses the stream's widget range entirely falls back to that
        // range; otherwise each end is clamped into it. With a stream range of 0..100, an override
        // of -20..50 gives 0..50, while 150..200 lies above 100 and gives 0..100.
        if (widget instanceof AbstractSlider && ((AbstractSlider) widget).isOverrideMinMax()) {
            AbstractSlider abstractSlider = (AbstractSlider) widget;
            if (abstractSlider.getMin() > valueDataStream.getWidgetMax()
                || abstractSlider.getMax() < valueDataStream.getWidgetMin()) {
                min = valueDataStream.getWidgetMin();
                max = valueDataStream.getWidgetMax();
            } else {
                min = Math.max(Math.min(abstractSlider.getMin(), valueDataStream.getWidgetMax()), valueDataStream.getWidgetMin());
                max = Math.max(Math.min(abstractSlider.getMax(), valueDataStream.getWidgetMax()), valueDataStream.getWidgetMin());
            }
            decimalFormat = valueDataStream.getDecimalFormat();
        } else if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            min = intValueType.getMin();
            max = intValueType.getMax();
            decimalFormat = intValueType.getDecimalFormat();
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = doubleValueType.getMin();
            max = doubleValueType.getMax();
            decimalFormat = doubleValueType.getDecimalFormat();
        } else {
            // Value types other than int and double leave both the stored value and the view
            // unchanged.
            return;
        }

        // The position is an offset from min, negated when the range runs downward: min 0, max
        // 255, position 128 gives 128; min 100, max 0, position 30 gives 100 - 30 = 70. Equal min
        // and max also take the downward sign.
        double recalculatedValue = 1D * value * (min < max ? 1 : -1) + min;
        // The formatted string, not the double, is what gets stored and later sent by sendValue.
        String newValue = decimalFormat.format(recalculatedValue);
        if (dataStream != null) {
            dataStream.setValue(newValue);
        } else {
            ((OnePinWidget) widget).setValue(newValue);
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
