package signal

import com.zenbefen.android.R

/**
 * The glyph a network list shows for a Wi-Fi signal level of 1 (weakest) to 4 (strongest), as a
 * string resource; levels below 1 show one bar and above 4 show four.
 */
object SignalLevelBars {

    @JvmStatic
    fun bars(level: Int): Int = when {
        level >= 4 -> R.string.prov_signal_4_bars
        level == 3 -> R.string.prov_signal_3_bars
        level == 2 -> R.string.prov_signal_2_bars
        else -> R.string.prov_signal_1_bar
    }
}
