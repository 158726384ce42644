/*
 * Shows a message passed at creation in the icon layout and lets its secondary action clear the
 * search. newInstance stores the type and message in the arguments, and onCreateView inflates the
 * layout and wires the secondary click. onViewCreated sets the text, and onDestroyView removes the
 * listener before it drops the binding.
 */
package search.fragment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import theme.binding.IconEmptyBinding
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.theme.material.applyInsets
import search.fragment.SearchCallbacks

class MessageFragment : Fragment() {

    companion object {

        fun newInstance(docType: DocType, message: String?) = MessageFragment().apply {
            val args = Bundle().apply {
                putSerializable("docType", docType)
                putString("message", message)
            }
            arguments = args
        }
    }

    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java) ?: DocType.DEVICE
    }

    /**
     * A null message stays null and is passed to setText as is.
     */
    private val message by lazy {
        arguments?.getString("message")
    }

    private var binding: IconEmptyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = IconEmptyBinding.inflate(inflater, container, false).also {
            binding = it
        }

        return localBinding.root.also { root ->
            root.applyInsets()
            localBinding.root.setSecondaryOnClickListener { onSecondaryClick(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before binding is cleared, because afterwards the root could no longer be reached
        // to detach the listener.
        binding?.root?.setSecondaryOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        binding?.root?.setText(message)
    }

    private fun onSecondaryClick(view: View) {
        // Works only when this fragment is a child of a fragment that implements SearchCallbacks;
        // otherwise the click does nothing.
        val callbacks = parentFragment as? SearchCallbacks
        callbacks?.onSearchCleared()
    }
}
