/*
 * A list-item row that inflates a single password input and returns it through
 * getPasswordInputLayout, so callers set up and read it directly. The getter reads the lateinit
 * binding, so it works only after init has run.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.PasswordInputBinding2
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout

class ZenbefenListItemPasswordInputLayout @JvmOverloads constructor(context: Context,
                                                                 attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: PasswordInputBinding2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = PasswordInputBinding2.inflate(LayoutInflater.from(context), this)
    }

    fun getPasswordInputLayout() : ZenbefenPasswordInputLayout {
        return binding.passwordInput
    }
}
