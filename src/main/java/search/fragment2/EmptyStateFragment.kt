/*
 * Builds a placeholder screen whose title and text depend on the document type stored in its
 * arguments. newInstance puts the type in the bundle, and onCreateView inflates the icon layout
 * and picks the strings for it. onViewCreated then asks for window insets once the view exists.
 * The binding is held only between onCreateView and onDestroyView.
 */
package search.fragment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import theme.binding.IconEmptyBinding
import app.permission2.organizationTerm
import app.resources5.AppLocales
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.theme.material.applyInsets

class EmptyStateFragment : Fragment() {

    companion object {

        fun newInstance(docType: DocType) = EmptyStateFragment().apply {
            val args = Bundle().apply {
                putSerializable("docType", docType)
            }
            arguments = args
        }
    }

    /**
     * Read lazily on first access. If the arguments or the entry are missing, it falls back to
     * DEVICE, so the device strings are shown.
     */
    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java) ?: DocType.DEVICE
    }

    /**
     * Nulled in onDestroyView so the fragment does not keep the view after it is torn down.
     */
    private var binding: IconEmptyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val localBinding = IconEmptyBinding.inflate(inflater, container, false).also {
            binding = it
        }

        // Sets up inset handling on the root, and requestApplyInsets in onViewCreated then
        // requests a pass once the view exists.
        localBinding.root.applyInsets()

        when (docType) {
            DocType.DEVICE -> {
                localBinding.root.setTitle(ResourceIds.emptyDevicesTitle)
                // The term is resolved to a string before lowercasing, so case follows
                // AppLocales.getAppLocale(), not the device default.
                localBinding.root.setText(getString(ResourceIds.emptyDevicesText, getString(organizationTerm.genitivePluralTerm).lowercase(AppLocales.getAppLocale())))
            }
            DocType.ORG -> {
                // Here the organization term fills the title instead of the text, and the text is
                // the generic list message.
                localBinding.root.setTitle(getString(ResourceIds.emptyOrganizationsTitle, getString(organizationTerm.genitivePluralTerm).lowercase(AppLocales.getAppLocale())))
                localBinding.root.setText(ResourceIds.emptyListText)
            }
            else -> {
                localBinding.root.setTitle(ResourceIds.emptyListTitle)
                localBinding.root.setText(ResourceIds.emptyListText)
            }
        }

        return localBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }
}
