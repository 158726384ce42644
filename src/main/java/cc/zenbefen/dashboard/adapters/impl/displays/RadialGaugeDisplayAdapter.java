/*
 * Binds a RadialGauge widget model to a RadialGaugeView whose minimum is pinned to zero, so
 * progress is expressed as a distance from the range start. bindContent finds the view and fixes
 * its animation cap and minimum, bindWidget sets font, color, value text, label, maximum and
 * progress on each bind, and onRecycle drops the reference. The value text is hidden when the
 * option is off or the widget is smaller than the default size, and otherwise follows the same
 * dash, raw or formatted choice as the linear gauge. Without a pin stream, the range span comes
 * from the widget's min and max.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import adapters.ValueWidgetAdapter;
import app.grid.GrayedOutMode;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.gauge.RadialGaugeView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.RadialGauge;
import cc.zenbefen.model.utils.widget.RangeValueHelper;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider;

public class RadialGaugeDisplayAdapter extends ValueWidgetAdapter {

    private RadialGaugeView radialGaugeView;

    public RadialGaugeDisplayAdapter() {
        super(LayoutIds.radial_gauge_display);
    }

    @Override
    public void bindWidget(@NonNull View holder, @NonNull Widget widget) {
        super.bindWidget(holder, widget);

        RadialGauge gauge = (RadialGauge) widget;

        radialGaugeView.setFontSize(gauge.getFontSize());
        radialGaugeView.setProgressColor(gauge.getThemeColor());

        final ValueDataStream pinValueStream = mapPinStream(gauge);

        String value = gauge.getValue();

        Size defaultWidgetSize = WidgetSizeFactoryProvider.INSTANCE.get(getGridMode2())
                .getWidgetSize(WidgetType.RADIAL_GAUGE)
                .getDefaultSize();

        // Both dimensions must reach the default size; if the default were 2 by 2, a 2 by 1 widget
        // would show no value text even with the option enabled.
        boolean isShowValueAvailable = gauge.isShowValueEnabled()
                && gauge.getWidth() >= defaultWidgetSize.getWidth()
                && gauge.getHeight() >= defaultWidgetSize.getHeight();

        boolean isNoDataAvailable = widget.isPropertyOrLifecycleDisabled()
                && resolveState(widget) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE;

        // The size and option check comes first, so a hidden value stays blank even when the
        // no-data dash would otherwise apply.
        if (!isShowValueAvailable) {
            radialGaugeView.setValue("");
        } else if (isNoDataAvailable && isInteractive()) {
            radialGaugeView.setValue("--");
        } else if (WidgetDisplayValue.Companion.isEmpty(value)) {
            radialGaugeView.setValue(value);
        } else {
            radialGaugeView.setValue(
                    WidgetDisplayValue.Companion.builder()
                            .dataStream(pinValueStream)
                            .value(value)
                            .format(gauge.getValueFormatting())
                            .showPinLabel(!isInteractive())
                            .build()
                            .getFormattedValue()
            );
        }

        // A null label is used when labels are turned off.
        radialGaugeView.setLabel(gauge.isShowLabelEnabled() ? gauge.getGaugeLabel() : null);

        if (pinValueStream == null) {
            // Because the view's minimum is always 0, the maximum is the span of the range; for
            // example, min -10 and max 30 give 40. Math.abs keeps it positive if min and max are
            // swapped.
            radialGaugeView.setMax(Math.abs(gauge.getMax() - gauge.getMin()));
        } else {
            radialGaugeView.setMax(RangeValueHelper.getProgressMax(pinValueStream));
        }

        boolean animated = isInteractive()
                && !isNoDataAvailable
                && gauge.isReadyForHardwareAction()
                && value != null;

        // The helper supplies progress on the same zero-based scale as the stream's progress
        // maximum.
        radialGaugeView.setProgressWithAnimation(RangeValueHelper.getProgressValue(pinValueStream, value), animated);
    }

    @Override
    protected void bindContent(@NonNull Context context, @NonNull View contentView, @NonNull Widget widget) {
        radialGaugeView = contentView.findViewById(ViewIds.gauge);

        int duration = contentView.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        radialGaugeView.setMaxAnimationDuration(duration);
        // Fixing the minimum at zero is what lets the maximum set in bindWidget be a span rather
        // than an absolute bound.
        radialGaugeView.setMin(0.0);
    }

    @Override
    protected void onRecycle(@NonNull View rootView) {
        radialGaugeView = null;
    }
}
