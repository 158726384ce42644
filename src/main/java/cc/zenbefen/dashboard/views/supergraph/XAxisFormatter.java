package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import app.resources5.RelativeDateFormatter;
import cc.zenbefen.model.core.enums.GraphPeriod;

/**
 * The super graph's x axis labels: an axis value counts steps of the period's granularity from the
 * graph's start, shown in the period's time format (12 or 24 hours as the device is set), the same
 * way the chart's time marker shows the touched time.
 */
final class XAxisFormatter implements IAxisValueFormatter {

    private DateTimeFormatter timeFormatter;
    private GraphPeriod graphPeriod;
    private long startTs;
    private long timeScale = 1000L;

    void setGraphPeriod(Context context, GraphPeriod period) {
        // The same period keeps its formatter.
        if (graphPeriod == period) {
            return;
        }
        graphPeriod = period;
        timeFormatter = RelativeDateFormatter.INSTANCE.formatterForPattern(
                period.getTimeFormat(DateFormat.is24HourFormat(context)));
        timeScale = period.granularity.scale;
    }

    void setPeriodAndStart(Context context, GraphPeriod period, long startTs) {
        this.startTs = startTs;
        setGraphPeriod(context, period);
    }

    void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Empty until a period is set.
        if (timeFormatter == null) {
            return "";
        }
        long time = startTs + (long) (value * timeScale);
        return timeFormatter.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
    }
}
