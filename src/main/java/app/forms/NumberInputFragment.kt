/*
 * Provides NumberInputBinding's prompt and input views to the AbstractTextInputMetaFieldFragment
 * base through its overrides. The binding is set in onCreateView and cleared in onDestroyView, and
 * both accessors throw while it is null.
 */
package app.forms

import app.databinding.NumberInputBinding
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class NumberInputFragment : AbstractTextInputMetaFieldFragment() {

    private var binding: NumberInputBinding? = null

    override val promptView: TextView
        get() = binding!!.prompt

    override fun getInputLayout(): ZenbefenTextInputLayout = binding!!.input

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NumberInputBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
