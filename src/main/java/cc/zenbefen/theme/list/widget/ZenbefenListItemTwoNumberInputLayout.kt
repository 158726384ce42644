/*
 * Inflates a pair of number inputs into a list row and hands both to callers, who configure and
 * read them directly; the row itself holds no number state.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import app.ui.binding9.NumberInputPairBinding
import app.res3.ThemeAttrs

class ZenbefenListItemTwoNumberInputLayout : ZenbefenListItemLayout {

    constructor(context: Context) :
        super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) :
        super(context, attrs, ThemeAttrs.listItemStyle)

    private lateinit var binding: NumberInputPairBinding

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val inflater = LayoutInflater.from(context)
        binding = NumberInputPairBinding.inflate(inflater, this)
    }

    /**
     * Valid only after init has inflated the binding; before that, the lateinit binding throws.
     */
    fun getNumberInput1(): ZenbefenNumberInputLayout = binding.numberInput

    fun getNumberInput2(): ZenbefenNumberInputLayout = binding.secondNumberInput

}
