/*
 * Hosts a barcode scanner screen. onCreateView inflates an app bar layout with inset handling and
 * back navigation. On the first view creation, onViewCreated places a scanner fragment, built by
 * the factory that onAttach assigns, into the layout's container. The binding lives only from
 * onCreateView to onDestroyView.
 */
package app.barcode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.di2.ThemeFactory
import app.di2.ThemeProviders
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import javax.inject.Inject
import resources.IdResources
import ui.header.SimpleAppBarBinding

class BarcodeFragment : BaseBarcodeFragment() {

    companion object {

        fun newInstance() = BarcodeFragment()
    }

    @Inject
    lateinit var barcodeFragmentFactory: BarcodeFragmentFactory

    /**
     * Holds the view binding only while the view exists, and is null before onCreateView and after
     * onDestroyView.
     */
    private var binding: SimpleAppBarBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // No Hilt base injects this screen: the factory comes from the provider that the app's
        // component gives the widget scanner (WidgetBarcodeScanActivity).
        barcodeFragmentFactory = ThemeProviders.provideTheme(ThemeFactory())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = SimpleAppBarBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        // This listener is installed before the view is returned, so the requestApplyInsets call
        // in onViewCreated reaches it.
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar)
        binding.appBar.setBackNavigation(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The navigation click listener is cleared before the binding is released, so the app bar
        // keeps no listener once the view is destroyed.
        binding?.appBar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets to be dispatched again so the listener set in onCreateView receives
        // them.
        ViewCompat.requestApplyInsets(view)
        // The scanner is added only once; after recreation the child fragment is restored
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().apply {
                // This relies on onAttach having already assigned barcodeFragmentFactory. The
                // check above looks for any child fragment, not the "scanner" tag, and commit runs
                // asynchronously after this method returns.
                replace(IdResources.fragmentContainer, barcodeFragmentFactory.create(), "scanner")
                commit()
            }
        }
    }
}
