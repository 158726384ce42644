/*
 * Shared base for plan-list screens: it puts a PlanCardAdapter on a RecyclerView, routes the
 * cards' actions to the activity-scoped BillingViewModel, and pushes sorted card states into the
 * adapter. Subclasses call setupRecycler while building their view, submitStates each time new
 * states arrive, and clearAdapterListener when the view is destroyed. That last call makes the
 * adapter drop its reference to the listener. Because the view model is activity-scoped, its calls
 * reach state that other fragments of the same activity share.
 */
package app.billing.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.billing2.Subscription
import app.billing3.BillingPlanCardState
import app.billing3.PlanTier
import app.plans.PlanCardAdapter
import app.permission2.appComponent
import app.ui.plancard.PlanCardView
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.theme.material.dpToPxInt
import ui.gallery.SpacingItemDecoration

abstract class BasePlansFragment : Fragment() {

    protected val billingViewModel by activityViewModels<BillingViewModel>()

    /**
     * Created lazily once per fragment instance, so the same listener object is handed to every
     * adapter built across view recreations.
     */
    private val listener by lazy {
        object : PlanCardView.PlanActionListener2 {

            override fun onPlanSelected(subscription: Subscription) {
                billingViewModel.onSubscriptionPicked(subscription)
            }

            override fun onPlanGroupSelected(planGroup: PlanGroup) {
                // Only the FREE group leads to the manage action; selecting any other group does
                // nothing here.
                if (planGroup == PlanGroup.FREE) {
                    billingViewModel.onManageClick()
                }
            }

            override fun onPlanChanged(subscription: Subscription) {
                billingViewModel.onSkuSelected(subscription.sku)
            }

            override fun onDetailsRequested() {
                appComponent.analyticsHandler.trackSimpleEvent("bl_tap_enterprise")
                // requireContext throws if the fragment is not attached when the card is tapped.
                WebViewActivity.openUrl(requireContext(), "https://vendor.example/contact-us-business?utm_source=android")
            }

            override fun onSeePlans(planGroup: PlanGroup) {
                appComponent.analyticsHandler.trackSimpleEvent("bl_tap_promo_help")
                // Shown through childFragmentManager, so the dialog is tied to this fragment's
                // lifecycle rather than the activity's.
                PlanDetailsDialog.newInstance(planGroup)
                    .show(childFragmentManager, "help")
            }

        }
    }

    protected fun clearAdapterListener(recyclerView: RecyclerView) {
        (recyclerView.adapter as? PlanCardAdapter)?.listener = null
    }

    /**
     * Sorts the caller's array in place, so the caller sees the new order. Order follows the
     * PlanTier ordinal of each state.
     */
    protected fun submitStates(states: Array<BillingPlanCardState>, recyclerView: RecyclerView) {
        if (states.size > 1) {
            states.sortWith(PlanComparator())
        }

        // The material card is shown only when no state has tier PLUS or FREE. An empty array or
        // one holding only other tiers gives true, and one PLUS entry gives false.
        var shouldShowMaterialCard = true
        for (state in states) {
            if (state.type == PlanTier.PLUS || state.type == PlanTier.FREE) {
                shouldShowMaterialCard = false
                break
            }
        }

        (recyclerView.adapter as? PlanCardAdapter)?.updateStates(states, shouldShowMaterialCard)
    }

    protected fun setupRecycler(recyclerView: RecyclerView) {
        recyclerView.adapter = PlanCardAdapter().apply {
            this.listener = this@BasePlansFragment.listener
        }
        // Caches as many off-screen item views as there are tiers, one per possible card, so
        // scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(PlanTier.values().size)
        recyclerView.addItemDecoration(SpacingItemDecoration(8.dpToPxInt()))
    }

    class PlanComparator : Comparator<BillingPlanCardState> {
        override fun compare(bpcs1: BillingPlanCardState?, bpcs2: BillingPlanCardState?): Int {
            // Sorts by enum declaration order of PlanTier; the !! means a null element throws
            // instead of being ordered.
            return compareValues(bpcs1!!.type.ordinal, bpcs2!!.type.ordinal)
        }
    }

}
