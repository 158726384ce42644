/*
 * Multi-line variant of the text input fragment. It inflates its own binding and serves the prompt
 * and input layout from it, which the base classes use for binding, validation and key handling.
 */
package app.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import databinding.MultiLineMetaFieldBinding

class MultiLineMetaFieldFragment : AbstractTextInputMetaFieldFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; promptView and getInputLayout throw
     * outside that window.
     */
    private var binding: MultiLineMetaFieldBinding? = null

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
        binding = MultiLineMetaFieldBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so the base can still detach its listener from the input.
        binding = null
    }
}
