/*
 * Supplies the layout for a plain text meta field. It inflates a TextFieldBinding and hands its
 * prompt and input to the parent through promptView and getInputLayout. Both use !!, so they throw
 * outside the window between onCreateView and onDestroyView.
 */
package app.forms

import app.databinding.TextFieldBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

class PlainTextFieldFragment : AbstractTextInputMetaFieldFragment() {

    private var binding: TextFieldBinding? = null

    override val promptView: TextView
        get() {
            return binding!!.prompt
        }

    override fun getInputLayout(): ZenbefenTextInputLayout {
        return binding!!.input
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TextFieldBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references after the parent has finished its teardown.
        binding = null
    }

}
