/*
 * Builds java.text.DecimalFormat instances from a DecimalsFormat's fraction-digit limits. One
 * variant gives fixed English-style output, and the other follows the app locale and the
 * DecimalsFormat pattern.
 */
package cc.zenbefen.model.utils

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import app.resources5.AppLocales

object DecimalFormatHelper {
	private fun createDecimalFormatSymbols(): DecimalFormatSymbols =
		DecimalFormatSymbols.getInstance(AppLocales.getAppLocale())

	/**
	 * The output does not depend on the locale: '.' separator, no grouping, HALF_UP rounding. For
	 * example, with max 2 digits 0.125 gives "0.13", and with min 2 digits 1.5 gives "1.50".
	 */
	fun createDecimalFormat(decimalsFormat: DecimalsFormat): DecimalFormat {
		return DecimalFormat().apply {
			decimalFormatSymbols = DecimalFormatSymbols(Locale.ENGLISH).apply {
				decimalSeparator = '.'
				minusSign = '-'
			}
			isGroupingUsed = false
			roundingMode = RoundingMode.HALF_UP
			minimumFractionDigits = decimalsFormat.minFractionDigits
			maximumFractionDigits = decimalsFormat.maxFractionDigits
		}
	}

	fun createLocaleDecimalFormat(decimalsFormat: DecimalsFormat): DecimalFormat {
		// Force a leading zero before the decimal separator
		val format = decimalsFormat.format.replace("#.", "0.")
		return DecimalFormat(format).apply {
			decimalFormatSymbols = createDecimalFormatSymbols()
			// These are set after the pattern, so they override the fraction-digit counts the
			// pattern implies.
			minimumFractionDigits = decimalsFormat.minFractionDigits
			maximumFractionDigits = decimalsFormat.maxFractionDigits
		}
	}
}
