/*
 * An input filter that lowercases typed text and turns spaces into underscores. It scans the
 * inserted range, and at the first uppercase letter or space it rebuilds the whole range using the
 * English locale. Spans are copied over when the source is Spanned. Returning null keeps the input
 * unchanged, so "My Tag" becomes "my_tag" while "mytag" passes as is.
 */
package app.validation

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.Locale

class SpaceToUnderscoreFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        sourceStarts: Int,
        sourceEnds: Int,
        destination: Spanned?,
        destinationStarts: Int,
        destinationEnds: Int
    ): CharSequence? {
        for (i in sourceStarts until sourceEnds) {
            if (Character.isUpperCase(source[i]) || source[i] == ' ') {
                val v = CharArray(sourceEnds - sourceStarts)
                TextUtils.getChars(source, sourceStarts, sourceEnds, v, 0)
                val string = String(v).replace(' ', '_').lowercase(Locale.ENGLISH)

                if (source is Spanned) {
                    val sp = SpannableString(string)
                    TextUtils.copySpansFrom(source, sourceStarts, sourceEnds, null, sp, 0)
                    return sp
                } else {
                    return string
                }
            }
        }
        return null
    }

}
