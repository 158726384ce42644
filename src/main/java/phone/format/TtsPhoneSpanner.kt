/*
 * Puts a telephone TtsSpan over phone number text. It uses the parsed country code and national
 * number when parsing succeeds, and cleaned-up digits otherwise.
 */
package phone.format

import android.telephony.PhoneNumberUtils
import android.text.Spannable
import android.text.style.TtsSpan
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

/**
 * Attaches a telephone [TtsSpan] to phone number text.
 */
class TtsPhoneSpanner constructor(
    private var phoneNumberUtil: PhoneNumberUtil?,
) {
    /**
     * Parsing passes a null region, so it succeeds only for text the utility can read without a
     * default region, such as text with a leading "+". Any throwable or a released utility gives
     * null, which leads to the normalized-digits fallback.
     */
    private fun buildTelephoneSpan(src: String): TtsSpan {
        val phoneNumber: Phonenumber.PhoneNumber? =
            try {
                phoneNumberUtil?.parse(src, null)
            } catch (e: Throwable) {
                null
            }
        val builder = TtsSpan.TelephoneBuilder()
        if (phoneNumber != null) {
            if (phoneNumber.hasCountryCode()) {
                builder.setCountryCode(phoneNumber.countryCode.toString())
            }
            if (builder.setNumberParts(phoneNumber.nationalNumber.toString()) == null) {
                builder.setNumberParts(normalizeDigits(src))
            }
        } else {
            builder.setNumberParts(normalizeDigits(src))
        }
        return builder.build()
    }

    /**
     * Turns every character other than 0-9, * or # into a space, collapses runs of spaces and
     * trims. For example, "+1 (555) 123" gives "1 555 123".
     */
    private fun normalizeDigits(src: CharSequence): String =
        StringBuilder(src.length).apply {
            val digitChars = " "
            src.toList().forEach { ch ->
                val c = digitChars.takeIf { !PhoneNumberUtils.is12Key(ch) } ?: ch
                append(c)
            }
        }.toString()
            .replace(Regex(" +"), " ")
            .trim()

    fun applySpan(
        s: Spannable,
        start: Int,
        end: Int,
    ) {
        val span = buildTelephoneSpan(s.subSequence(start, end).toString())
        s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * After release, the null utility yields no parsed number, so buildTelephoneSpan always falls
     * back to normalized digits.
     */
    fun release(): Unit = run { phoneNumberUtil = null }
}
