/*
 * Binds a Gauge widget model to a GaugeView. bindContent looks up the view and caps its animation
 * time, bindWidget pushes font, color, size, range, text and progress on every bind, and onRecycle
 * drops the view reference, so bindWidget depends on bindContent having run first. The range comes
 * from the pin's data stream type when the widget has one, and from the widget's own min and max
 * otherwise. The text is a no-data dash, the raw value or a formatted value, and progress animates
 * only for an interactive widget that has a value.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import adapters.ValueWidgetAdapter;
import app.grid.GrayedOutMode;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.gauge.GaugeView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.Gauge;
import cc.zenbefen.model.utils.widget.RangeValueHelper;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider;

public class GaugeDisplayAdapter extends ValueWidgetAdapter {

    private GaugeView gaugeView;

    public GaugeDisplayAdapter() {
        super(LayoutIds.gauge_display);
    }

    @Override
    public void bindWidget(@NonNull View holder, @NonNull Widget widget) {
        super.bindWidget(holder, widget);
        setLabelText(widget.getLabel());

        Gauge gauge = (Gauge) widget;
        gaugeView.setFontSize(gauge.getFontSize());
        gaugeView.setColor(gauge.getThemeColor());

        // The minimum size for a gauge in the current grid mode is passed along with the actual
        // size, so the view can scale relative to the smallest allowed footprint.
        Size minWidgetSize = WidgetSizeFactoryProvider.INSTANCE.get(getGridMode2())
                .getWidgetSize(WidgetType.GAUGE)
                .getMinSize();

        gaugeView.setWidgetSize(gauge.getWidth(), gauge.getHeight(),
                minWidgetSize.getWidth(), minWidgetSize.getHeight());

        // The result is null when no pin stream is mapped, which selects the widget's own range
        // below and is also passed on to the formatter and progress helper.
        ValueDataStream pinValueStream = mapPinStream(gauge);

        if (pinValueStream == null) {
            gaugeView.setRange(gauge.getMin(), gauge.getMax());
        } else if (pinValueStream.getValueType() instanceof IntValueType) {
            gaugeView.setRange(
                    ((IntValueType) pinValueStream.getValueType()).getMin(),
                    ((IntValueType) pinValueStream.getValueType()).getMax());
        } else if (pinValueStream.getValueType() instanceof DoubleValueType) {
            // Double bounds are narrowed to float for the view, so very large or very precise
            // stream bounds lose precision here.
            gaugeView.setRange(
                    (float) ((DoubleValueType) pinValueStream.getValueType()).getMin(),
                    (float) ((DoubleValueType) pinValueStream.getValueType()).getMax());
        } else {
            // Stream value types other than int and double fall back to the widget's configured
            // range, the same as having no stream.
            gaugeView.setRange(gauge.getMin(), gauge.getMax());
        }

        String value = gauge.getValue();

        // The dash is shown only when the widget is disabled and its grayed-out mode asks for an
        // empty value; any other disabled mode still shows the real value.
        boolean isNoDataAvailable = widget.isPropertyOrLifecycleDisabled()
                && resolveState(widget) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE;

        if (isNoDataAvailable && isInteractive()) {
            gaugeView.setText("--");
        } else if (WidgetDisplayValue.Companion.isEmpty(value)) {
            gaugeView.setText(value);
        } else {
            gaugeView.setText(
                    WidgetDisplayValue.Companion.builder()
                            .dataStream(pinValueStream)
                            .value(value)
                            .format(gauge.getValueFormatting())
                            .showPinLabel(!isInteractive())
                            .build()
                            .getFormattedValue()
            );
        }

        // Any failed condition makes the progress jump straight to the new value; for example, a
        // value of null or an edit-mode dashboard never animates.
        boolean animated = isInteractive()
                && !isNoDataAvailable
                && gauge.isReadyForHardwareAction()
                && value != null;

        // With no usable value, the helper's fallback (by its name, the range minimum) sets where
        // the needle rests.
        gaugeView.setProgressWithAnimation(RangeValueHelper.getValueOrMin(pinValueStream, value), animated);
    }

    @Override
    protected void bindContent(@NonNull Context context, @NonNull View contentView, @NonNull Widget widget) {
        gaugeView = contentView.findViewById(ViewIds.gauge);
        int duration = contentView.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // The platform's medium animation time is the longest a progress animation may run.
        gaugeView.setMaxAnimationDuration(duration);
    }

    @Override
    protected void onRecycle(@NonNull View rootView) {
        // Clearing the reference here means any bindWidget after recycling needs a fresh
        // bindContent.
        gaugeView = null;
    }
}
