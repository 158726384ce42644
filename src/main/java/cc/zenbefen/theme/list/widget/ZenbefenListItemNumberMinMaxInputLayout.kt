/*
 * A list-item row that inflates a pair of number inputs and exposes the first as the min input and
 * the second as the max input. init tags each input's edit text with its field type. This class
 * runs no range check between the two inputs. Both getters read the lateinit binding, so they work
 * only after init.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.NumberInputPairBinding2
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout

class ZenbefenListItemNumberMinMaxInputLayout @JvmOverloads constructor(context: Context,
                                                                      attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: NumberInputPairBinding2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = NumberInputPairBinding2.inflate(LayoutInflater.from(context), this)

        // field types: 0 for the min input, 1 for the max input
        binding.firstInput.editText.setFieldType(0)
        binding.secondInput.editText.setFieldType(1)
    }

    fun getMaxNumberInput(): ZenbefenNumberInputLayout {
        return binding.secondInput
    }

    fun getMinNumberInput(): ZenbefenNumberInputLayout {
        return binding.firstInput
    }
}
