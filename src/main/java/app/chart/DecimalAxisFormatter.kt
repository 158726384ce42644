/*
 * Labels chart axis values through a replaceable DecimalFormat that starts with no fraction
 * digits.
 */
package app.chart

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat

/**
 * Axis value formatter that formats values with a decimal format
 */
class DecimalAxisFormatter : IAxisValueFormatter {
    /**
     * Assign another format to change how many digits labels show.
     */
    var decimalFormat: DecimalFormat = DecimalsFormat.NO_FRACTION.decimalFormat

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return decimalFormat.format(value)
    }
}
