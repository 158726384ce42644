/*
 * A list-item row that inflates a single number input and hands it out through getNumberInput, so
 * callers set up and read the input directly. The getter reads the lateinit binding, so it works
 * only after init has run.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.NumberInputBinding
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout

class ZenbefenListItemNumberInputLayout @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: NumberInputBinding

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = NumberInputBinding.inflate(LayoutInflater.from(context), this)
    }

    fun getNumberInput() : ZenbefenNumberInputLayout {
        return binding.inputLayout
    }
}
