/*
 * Shows a no-results message that contains the search query and lets its secondary action clear
 * the search. The query travels through the arguments bundle, is read lazily, and is formatted
 * into the text in onViewCreated once the binding exists. onDestroyView detaches the click
 * listener before it releases the binding.
 */
package search.fragment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import theme.binding.IconEmptyBinding
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.theme.material.applyInsets
import search.fragment.SearchCallbacks

class SearchResultFragment : Fragment() {

    companion object {

        fun newInstance(
            docType: DocType,
            query: String,
        ) = SearchResultFragment().apply {
            val args = Bundle().apply {
                putSerializable("docType", docType)
                putString("query", query)
            }
            arguments = args
        }
    }

    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java) ?: DocType.DEVICE
    }

    private val query by lazy {
        // Falls back to an empty string so that the format argument below is never null.
        arguments?.getString("query") ?: ""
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
        binding?.root?.setSecondaryOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // For example, the query "pump" is inserted into the searchNoResultsText format string as
        // its argument.
        binding?.root?.setText(getString(ResourceIds.searchNoResultsText, query))
    }

    private fun onSecondaryClick(view: View) {
        // Only a parent fragment that implements SearchCallbacks is told; with any other parent,
        // or none, the click is ignored.
        val callbacks = parentFragment as? SearchCallbacks
        callbacks?.onSearchCleared()
    }
}
