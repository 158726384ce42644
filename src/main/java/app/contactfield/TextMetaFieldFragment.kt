/*
 * Text-entry meta field. It fills the header views and attaches a regex validator taken from the
 * field. The inherited bindTextField runs first, and getLayout gives the superclass this
 * fragment's input layout. A null binding, outside the onCreateView to onDestroyView span, makes
 * that null.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources5.ResourceIds
import app.util2.StringUtils
import app.validation.PatternValidator
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.TextMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import databinding.TextMetaFieldBinding
import logging.LogUtils
import java.util.regex.Pattern

class TextMetaFieldFragment : TextMetaFieldFragment2(TextMetaField::class.java) {

    private var binding: TextMetaFieldBinding? = null

    override fun bindMetaField(metaField: MetaField) {
        bindTextMetaField(metaField as TextMetaField)
    }

    override fun getLayout(): ZenbefenTextInputLayout? {
        return binding?.input
    }

    protected fun bindTextMetaField(metaField: TextMetaField) {
        super.bindTextField(metaField)
        binding?.let {
            it.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            if (isNameVisible) {
                it.name.text = metaField.name
            } else {
                it.name.visibility = View.GONE
            }
            it.description.text = metaField.description
            it.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // A null expression adds no validator. An expression that fails to compile is logged and
        // skipped, leaving the input without a pattern check.
        metaField.validationRegExp?.let {
            val pattern = try {
                Pattern.compile(it)
            } catch (t: Throwable) {
                LogUtils.logException("TextMeta", it, t)
                null
            }
            pattern?.let { p ->
                binding?.input?.setValidator(PatternValidator(p))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TextMetaFieldBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
