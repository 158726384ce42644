/*
 * Plan list screen: it inflates a collapsing list with a progress indicator and lets the base
 * class install the adapter. It then observes billing state from the shared view model and submits
 * each emitted array, which hides the progress indicator. The binding exists only between
 * onCreateView and onDestroyView, where the navigation and adapter listeners are cleared first.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.permission2.GridSpanLayoutListener
import app.permission2.navigateBack
import app.ui.binding4.CollapsingProgressListBinding
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class PlansFragment : BasePlansFragment() {

    private var binding: CollapsingProgressListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CollapsingProgressListBinding.inflate(inflater, container, /* attachToRoot= */ false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, recyclerView)
            root.addOnLayoutChangeListener(GridSpanLayoutListener(recyclerView, 1))
            // Must run before any states arrive, since submitStates finds the adapter through the
            // RecyclerView.
            setupRecycler(recyclerView)
            appBar.hideBackButton()
            appBar.setNavigationOnClickListener { onBackClick(it) }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            // Detaches the card listener so the adapter no longer reaches back into this fragment.
            clearAdapterListener(it.recyclerView)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Observing with viewLifecycleOwner ends delivery when the view is destroyed and restarts
        // it for a recreated view.
        billingViewModel.getBillingState().observe(viewLifecycleOwner) { states ->
            binding?.recyclerView?.let {
                submitStates(states, it)
                // Progress is hidden once the first states are submitted and nothing here shows it
                // again.
                binding?.progress?.visibility = View.GONE
            }
        }
    }

    private fun onBackClick(v: View) {
        this.navigateBack()
    }

}
