/*
 * Shows the billing plans in a RecyclerView under a collapsing app bar. It uses the list helpers
 * and billingViewModel from BasePlansFragment. The recycler is set up in onCreateView and filled
 * from the view state observed in onViewCreated. Listeners are detached before the binding is
 * dropped.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.permission2.GridSpanLayoutListener
import app.permission2.navigateBack
import app.ui.binding4.CollapsingProgressRefreshBinding
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class PlanListFragment : BasePlansFragment() {

    private var binding: CollapsingProgressRefreshBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CollapsingProgressRefreshBinding.inflate(inflater, container, false)
        val b = binding!!
        b.root.setAppBarInsetsListenerFlagged(b.appBar, b.recyclerView)
        b.root.addOnLayoutChangeListener(GridSpanLayoutListener(b.recyclerView, 1))
        setupRecycler(b.recyclerView)
        b.appBar.hideBackButton()
        b.appBar.setNavigationOnClickListener { onNavigateClick(it) }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            // The adapter listener is cleared while the recycler is still reachable through the
            // binding.
            clearAdapterListener(recyclerView)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        val lifecycleOwner = viewLifecycleOwner
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. The binding null
        // check covers updates that arrive in between.
        billingViewModel.getViewState().observe(lifecycleOwner) {
            binding?.recyclerView?.also { recyclerView ->
                submitStates(it, recyclerView)
                // The progress indicator is hidden after every submitted state, starting with the
                // first one.
                binding?.progress?.visibility = View.GONE
            }
        }
    }

    private fun onNavigateClick(view: View) {
        navigateBack()
    }
}
