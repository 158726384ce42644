/*
 * A list-item row that holds only a themed text input: init inflates the binding into this layout,
 * and textInput exposes the inner ZenbefenTextInputLayout so that callers set its text and
 * listeners on it directly.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import app.ui.binding9.TextInputBinding2
import app.res3.ThemeAttrs

class ZenbefenListItemTextInputLayout : ZenbefenListItemLayout {

    private lateinit var binding: TextInputBinding2

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = TextInputBinding2.inflate(LayoutInflater.from(context), this)
    }

    val textInput: ZenbefenTextInputLayout
        get() = binding.inputLayout

}
