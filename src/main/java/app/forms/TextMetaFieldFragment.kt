/*
 * Single-line text input fragment that, on top of the base binding, sets a helper text for certain
 * field ids.
 */
package app.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.meta.AppMetaField
import app.resources5.ResourceIds
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import databinding.TextMetaFieldBinding

class TextMetaFieldFragment : AbstractTextInputMetaFieldFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; promptView and getInputLayout throw
     * outside that window.
     */
    private var binding: TextMetaFieldBinding? = null

    override fun bindMetaField(metaField: AppMetaField) {
        super.bindMetaField(metaField)

        // Ids 8–10 and 15–17 get the input helper text, and ids 41–43 get the secondary one. Any
        // other id leaves the helper as inflated. bindMetaField runs from onViewCreated, so the
        // binding is set here.
        when(metaField.id) {
            15,16,17 -> {
                binding?.helper?.setText(ResourceIds.inputHelperText)
            }
            8,9,10 -> {
                binding?.helper?.setText(ResourceIds.inputHelperText)
            }
            41,42,43 -> {
                binding?.helper?.setText(ResourceIds.secondaryHelperText)
            }
        }

    }

    override val promptView: TextView
        get() = binding!!.prompt

    override fun getInputLayout(): ZenbefenTextInputLayout {
        return binding!!.input
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TextMetaFieldBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled after super, so the base can still clear the input's validation callback.
        binding = null
    }
}
