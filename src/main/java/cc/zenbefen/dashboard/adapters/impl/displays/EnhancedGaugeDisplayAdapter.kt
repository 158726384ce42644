/*
 * Configures an EnhancedGaugeView from an EnhancedGauge model in this order: style flags and
 * colors, then min/max labels and the needle angle, then the value text, and finally the trend
 * arrow, amount and period. bindContent stores the view reference and onRecycle clears it, and
 * every view call in bindWidget is a safe call, so bindWidget only reaches the view between those
 * two. With no pin stream, the gauge's own min and max set the range; otherwise the stream's value
 * type and RangeValueHelper decide it. Non-interactive gauges and empty values skip the trend
 * section.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.gauge.EnhancedGaugeView
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.GraphGranularityType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.material.dpToPxInt
import app.res3.FontRes
import app.util2.NumberParser
import app.text.span.TypefaceSpan2
import app.resources5.ResourceIds
import kotlin.math.abs

/**
 * Adapter for displaying Enhanced Gauge Widget.
 */
class EnhancedGaugeDisplayAdapter : BaseWidgetAdapter(LayoutIds.widgetEnhancedGauge) {

    /**
     * Set in bindContent and cleared in onRecycle; while it is null, every view update in
     * bindWidget is skipped.
     */
    private var gaugeView: EnhancedGaugeView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        val gauge = widget as EnhancedGauge
        val value = gauge.value
        val isValueVisible = gauge.isValueVisible
        // Min/max labels belong to the arc style only; a full-circle gauge hides them whatever
        // isShowArcMinMax says.
        val showMinMax = gauge.isShowArcMinMax && !gauge.isFullCircle
        val pinStream = mapPinStream(gauge)

        gaugeView?.apply {
            setIndicatorStyle(gauge.indicatorStyle.ordinal)
            setGaugeStyle(if (gauge.isFullCircle) 1 else 0)
            setReverse(gauge.isReverse)
            setStrokeWidth(gauge.stroke)
            setDashWidth(gauge.dash)
            setGapWidth(gauge.gap)
            setReverse(gauge.isReverse)
            setIndicatorValueColor(gauge.isIndicatorValueColor)
            setColorRamp(gauge.colorRamp)
            setValueColor(gauge.themeValueColor)
            // A suffix color of 0, or an empty one, falls back to the value color, so the suffix
            // is then drawn like the value.
            setSuffixColor(if (gauge.themeSuffixColor.getColor() == 0 || gauge.themeSuffixColor.isEmpty()) {
                gauge.themeValueColor
            } else {
                gauge.themeSuffixColor
            })
            setIndicatorColor(gauge.themeIndicatorColor)
            setTrendColor(gauge.themeTrendColor)
            setValueVisible(isValueVisible)
            setFontSize(gauge.fontSize)
        }
        if (!showMinMax) {
            gaugeView?.hideMinMaxLabels()
        }

        // Without a pin stream, the angle is measured from gauge.min: with min 10, max 110 and
        // value "60", the progress is 50 out of a span of 100.
        if (pinStream == null) {
            val max = gauge.max - gauge.min
            val valueRaw = NumberParser.parseDouble(value, gauge.min)
            val angleProgress = valueRaw - gauge.min
            gaugeView?.setValueAndAngle(angleProgress, max, isInteractive)

            val localeDecimalFormat = DecimalsFormat.NO_FRACTION.localeDecimalFormat
            if (showMinMax) {
                val maxText = localeDecimalFormat.format(gauge.max)
                val minText = localeDecimalFormat.format(gauge.min)
                gaugeView?.setMinMaxText(minText, maxText)
            }
        } else {
            // Only the min/max labels depend on the value type; the angle is set after this when
            // for every type.
            when (val valueType = pinStream.valueType) {
                is IntValueType -> {
                    val localeDecimalFormat = DecimalsFormat.NO_FRACTION.localeDecimalFormat
                    if (showMinMax) {
                        val maxText = localeDecimalFormat.format(valueType.max)
                        val minText = localeDecimalFormat.format(valueType.min)
                        gaugeView?.setMinMaxText(minText, maxText)
                    }
                }
                is DoubleValueType -> {
                    // Double streams use the stream's own decimal settings for the labels, while
                    // integer streams show no fraction digits.
                    val localeDecimalFormat = pinStream.decimalsFormat.localeDecimalFormat
                    if (showMinMax) {
                        val minText = localeDecimalFormat.format(valueType.min)
                        val maxText = localeDecimalFormat.format(valueType.max)
                        gaugeView?.setMinMaxText(minText, maxText)
                    }
                }
                else -> {
                    // Any other value type is labeled with a fixed range of 0 to 255.
                    val localeDecimalFormat = DecimalsFormat.NO_FRACTION.localeDecimalFormat
                    if (showMinMax) {
                        val maxText = localeDecimalFormat.format(255L)
                        val minText = localeDecimalFormat.format(0L)
                        gaugeView?.setMinMaxText(minText, maxText)
                    }
                }
            }

            gaugeView?.setValueAndAngle(
                RangeValueHelper.getProgressValue(pinStream, value),
                RangeValueHelper.getProgressMax(pinStream),
                isInteractive
            )
        }

        // A non-interactive gauge shows "--" when the value is visible, and never shows the
        // indicator or a trend, whatever the value.
        if (!isInteractive) {
            gaugeView?.apply {
                setValue(if (isValueVisible) "--" else null)
                setTrending(0)
                setIndicatorVisible(false)
            }
        } else {
            // An empty value still goes through the formatter, without a suffix, but the indicator
            // is hidden and the trend is cleared.
            if (WidgetDisplayValue.isEmpty(value)) {
                gaugeView?.apply {
                    setValue(if (isValueVisible) {
                        WidgetDisplayValue.builder()
                            .dataStream(pinStream)
                            .value(value)
                            .showSuffix(false)
                            .build()
                            .formattedValue
                    } else {
                        null
                    })
                    setTrending(0)
                    setIndicatorVisible(false)
                }
            } else {
                // An empty suffix becomes null, so setValue gets either a real suffix or none.
                val suffix = if (pinStream?.units?.suffix.isNullOrEmpty()) {
                    null
                } else {
                    pinStream?.units?.suffix
                }
                gaugeView?.apply {
                    if (isValueVisible) {
                        val formatted = WidgetDisplayValue.builder()
                            .dataStream(pinStream)
                            .value(value)
                            .showSuffix(false)
                            .build()
                            .formattedValue

                        // The number is formatted without its suffix, and the stream's suffix, or
                        // null, is passed alongside it.
                        setValue(formatted, suffix)
                    } else {
                        setValue(null)
                    }
                    setIndicatorVisible(true)
                }

                // The trend block runs only when the gauge asks for a trend indicator and a
                // fluctuation is available; otherwise trending is reset to 0.
                if (gauge.isShowTrendIndicator && gauge.isTrendFluctuationAvailable) {
                    val context = view.context
                    val resources = context.resources
                    val fluctuation = gauge.trendFluctuation
                    // 1 marks a rise and 2 a fall; a fluctuation of exactly zero also takes 2 and
                    // the down arrow, and 0 is used elsewhere for no trend.
                    val trendingDirection = if (fluctuation > 0) 1 else 2

                    val text = SpannableStringBuilder()
                    val trendIndicator = resources.getString(
                        if (fluctuation > 0) ResourceIds.trendArrowUp else ResourceIds.trendArrowDown
                    )
                    text.append(trendIndicator)
                    // Both spans cover index 0 to 1, the first character, giving the arrow an 8 dp
                    // size and the arrow font, while the amount and period keep the default style.
                    text.setSpan(AbsoluteSizeSpan(8.dpToPxInt()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    text.setSpan(
                        TypefaceSpan2(ResourcesCompat.getFont(context, FontRes.trendArrowFont)),
                        0,
                        1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    if (gauge.isShowTrendFluctuation) {
                        // A no-break space keeps the arrow and the amount on one line.
                        text.append("\u00A0")
                        // The amount drops its sign because the arrow already shows direction:
                        // -3.5 shows as 3.5 beside the down arrow, in the stream's format or with
                        // no fraction digits.
                        val amount = if (pinStream == null) {
                            DecimalsFormat.NO_FRACTION.localeDecimalFormat.format(abs(fluctuation))
                        } else {
                            pinStream.localeDecimalFormat.format(abs(fluctuation))
                        }
                        text.append(amount)
                        if (!suffix.isNullOrEmpty()) {
                            text.append(
                                WidgetDisplayValue.formatSuffix(
                                    suffix,
                                    ThemeTypefaces.getTypefaceOrDefault(context)
                                )
                            )
                        }
                    }

                    val fluctuationInterval = gauge.trendPeriod
                    // The period goes on its own line as a count plus a unit; any granularity
                    // other than daily, hourly or minute gives null, and no period line is added.
                    val period = when (fluctuationInterval.granularity) {
                        GraphGranularityType.DAILY -> {
                            "${fluctuationInterval.count}\u00A0${resources.getString(ResourceIds.unitDays)}"
                        }
                        GraphGranularityType.HOURLY -> {
                            "${fluctuationInterval.count}\u00A0${resources.getString(ResourceIds.unitHours)}"
                        }
                        GraphGranularityType.MINUTE -> {
                            // Minute counts of 60 or more are shown as whole hours by integer
                            // division, so 90 minutes reads as 1 hour.
                            if (fluctuationInterval.count < 60) {
                                "${fluctuationInterval.count}\u00A0${resources.getString(ResourceIds.unitMinutes)}"
                            } else {
                                "${fluctuationInterval.count / 60}\u00A0${resources.getString(ResourceIds.unitHours)}"
                            }
                        }
                        else -> null
                    }

                    if (period != null) {
                        val gridMode = gridMode2
                        val size = GaugeCompanion.sizeForGridMode(gridMode)

                        // The longer period format is used only when the widget is at least the
                        // grid-mode size in both width and height: in COLUMNS_8 a 4 by 4 gauge
                        // gets it, but a 3-wide gauge shows the bare period.
                        val finalPeriod = if (gauge.width >= size && gauge.height >= size) {
                            resources.getString(ResourceIds.trendPeriodFormat, period)
                        } else {
                            period
                        }
                        text.append('\n')
                        text.append(finalPeriod)
                    }

                    gaugeView?.setTrendInfo(trendingDirection, text)
                } else {
                    gaugeView?.setTrending(0)
                }
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        gaugeView = view.findViewById(ViewIds.gaugeView)
    }

    override fun onRecycle(view: View) {
        gaugeView = null
    }

    companion object GaugeCompanion {
        // Minimum widget width and height at which the full trend period text is shown
        fun sizeForGridMode(gridMode: GridMode) = when (gridMode) {
            // These thresholds are compared with gauge.width and gauge.height in bindWidget; the
            // when covers both modes without an else.
            GridMode.COLUMNS_8 -> 4
            GridMode.COLUMNS_24 -> 14
        }
    }
}
