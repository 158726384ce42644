package app.mask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats an EditText while it is typed in, after a mask in bracket notation: `[099]` is a group
 * of one required digit (0) and up to two optional digits (9), and `{.}` is a fixed character
 * that is put between groups and kept in the extracted value. "[099]{.}[099]{.}[099]{.}[099]"
 * turns "19216801" typed as "192.168.0.1" into exactly that, and a dot typed early ends a group.
 */
class MaskedInputHelper private constructor(
    private val editText: EditText,
    mask: String,
    private val listener: MaskWatcherListener?
) : TextWatcher {

    /** Told after every change whether every required digit is there, and the value. */
    fun interface MaskWatcherListener {
        fun onMaskChanged(completed: Boolean, extractedValue: String, formattedValue: String)
    }

    private sealed class Part {
        class Group(val required: Int, val optional: Int) : Part()
        class Fixed(val char: Char) : Part()
    }

    private val parts: List<Part> = parse(mask)
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val (formatted, completed) = format(s.toString())
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        listener?.onMaskChanged(completed, formatted, formatted)
    }

    private fun format(input: String): Pair<String, Boolean> {
        val out = StringBuilder()
        var pos = 0
        var completed = true
        for ((index, part) in parts.withIndex()) {
            when (part) {
                is Part.Group -> {
                    var taken = 0
                    while (pos < input.length && taken < part.required + part.optional) {
                        val c = input[pos]
                        if (c.isDigit()) {
                            out.append(c)
                            taken++
                            pos++
                        } else if (taken >= part.required && parts.getOrNull(index + 1).let { it is Part.Fixed && it.char == c }) {
                            break
                        } else {
                            pos++
                        }
                    }
                    if (taken < part.required) completed = false
                }
                is Part.Fixed -> {
                    if (pos >= input.length) {
                        if (index < parts.size - 1) completed = false
                        break
                    }
                    out.append(part.char)
                    if (input[pos] == part.char) pos++
                }
            }
            if (pos >= input.length && index < parts.size - 1 && part is Part.Group) {
                // Nothing left to type: the rest of the mask is unfilled.
                if (parts.drop(index + 1).any { it is Part.Group && it.required > 0 }) completed = false
                break
            }
        }
        return out.toString() to completed
    }

    /** Stops formatting the field. */
    fun detach() {
        editText.removeTextChangedListener(this)
    }

    companion object {
        /** Formats the field after mask from now on, telling listener of every change. */
        @JvmStatic
        fun installOn(editText: EditText, mask: String, listener: MaskWatcherListener?): MaskedInputHelper {
            val helper = MaskedInputHelper(editText, mask, listener)
            editText.addTextChangedListener(helper)
            return helper
        }

        private fun parse(mask: String): List<Part> {
            val parts = mutableListOf<Part>()
            var i = 0
            while (i < mask.length) {
                when (mask[i]) {
                    '[' -> {
                        val end = mask.indexOf(']', i)
                        val body = mask.substring(i + 1, end)
                        parts += Part.Group(body.count { it == '0' }, body.count { it == '9' })
                        i = end + 1
                    }
                    '{' -> {
                        val end = mask.indexOf('}', i)
                        mask.substring(i + 1, end).forEach { parts += Part.Fixed(it) }
                        i = end + 1
                    }
                    else -> {
                        parts += Part.Fixed(mask[i])
                        i++
                    }
                }
            }
            return parts
        }
    }
}
