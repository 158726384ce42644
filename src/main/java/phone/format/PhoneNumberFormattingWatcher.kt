package phone.format

import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * Formats phone number input with the given formatter, keeps a leading "+" and
 * attaches a telephone TTS span to the text.
 *
 * Once the user adds or removes a separator by hand, formatting stops until the
 * field is empty or holds only "+" again.
 *
 * Call [reset] when the watcher is no longer used.
 */
class PhoneNumberFormattingWatcher(
    phoneNumberUtil: PhoneNumberUtil,
    private val formatter: AsYouTypeFormatter,
) : TextWatcher {

    /**
     * Set around this watcher's own replace calls, which fire the callbacks again and would
     * otherwise recurse or count as manual edits.
     */
    private var selfEditing = false

    private var manualEntry = false

    private val ttsSpanner = TtsPhoneSpanner(phoneNumberUtil)

    private fun formatDigit(digit: Char, last: Boolean): String =
        if (last) {
            formatter.inputDigitAndRememberPosition(digit)
        } else {
            formatter.inputDigit(digit)
        }

    /**
     * Returns true when the range holds at least one separator character.
     */
    private fun containsDigit(s: CharSequence, start: Int, count: Int): Boolean {
        val end = start + count
        for (i in start until end) {
            if (!PhoneNumberUtils.isNonSeparator(s[i])) {
                return true
            }
        }
        return false
    }

    /**
     * Feeds every non-separator character of [s] to the formatter, remembering the
     * position of the one just before the cursor at [start].
     * @return the formatted text, or null if [s] has no non-separator characters
     */
    private fun formatForCursor(
        s: CharSequence,
        start: Int,
    ): String? {
        var output: String? = null
        val cursor = start - 1
        formatter.clear()
        val length = s.length
        var lastDigit = '\u0000'
        var flagBeforeCursor = false
        // Feeding is delayed by one character, so the flag set at index cursor lands on the last
        // non-separator at or before it. For "+12" with start 2, '1' is fed with last = true.
        for (i in 0 until length) {
            val digit = s[i]
            if (PhoneNumberUtils.isNonSeparator(digit)) {
                if (lastDigit != '\u0000') {
                    output = formatDigit(lastDigit, flagBeforeCursor)
                    flagBeforeCursor = false
                }
                lastDigit = digit
            }
            if (i == cursor) {
                flagBeforeCursor = true
            }
        }
        if (lastDigit != '\u0000') {
            output = formatDigit(lastDigit, flagBeforeCursor)
        }
        return output
    }

    private fun markManualEntry() {
        manualEntry = true
        formatter.clear()
    }

    fun reset() = ttsSpanner.release()

    @Synchronized
    override fun afterTextChanged(s: Editable) {
        if (selfEditing) {
            return
        }

        if (s.isEmpty()) {
            manualEntry = false
            return
        } else if (!s.startsWith("+")) {
            // Move a single "+" to the front
            selfEditing = true
            // All "+" signs are removed and one is put in front, e.g. "12+3" becomes "+123".
            s.replace(0, s.length, s.toString().replace("+", "").let { "+$it" })
            Selection.setSelection(s, s.length)
            selfEditing = false
        }

        if (manualEntry) {
            // No auto formatting in manual mode; it ends once the field is just "+".
            manualEntry = s.length > 0 && s.toString() != "+"
            return
        }
        var formatted: String?
        var selEnd = Selection.getSelectionEnd(s)
        formatted = formatForCursor(s, selEnd)
        if (formatted != null) {
            selEnd = formatter.getRememberedPosition()
            selfEditing = true
            s.replace(0, s.length, formatted)
            // An InputFilter may change the replacement. In that case the formatter's cursor
            // position no longer fits the text and is not applied.
            if (formatted == s.toString()) {
                Selection.setSelection(s, selEnd)
            }
            selfEditing = false
        }

        ttsSpanner.applySpan(s, 0, s.length)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Removing or inserting text that contains a separator means the user is editing the
        // layout by hand.
        if (!selfEditing && !manualEntry && count > 0 && containsDigit(s, start, count)) {
            markManualEntry()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (!selfEditing && !manualEntry && count > 0 && containsDigit(s, start, count)) {
            markManualEntry()
        }
    }
}
