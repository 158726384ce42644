/*
 * Shows a Plus subscription confirmation, taken from the "data" argument, and passes the user's
 * choice to the activity-scoped BillingViewModel. onViewCreated fills the plan name, a lowercased
 * name and the second button's label with the pro plan name. That button is shown only when
 * proPlanVisible is set. The first button sends the argument's sku to onSubscriptionSelected. The
 * second calls selectDefaultPro. Both then dismiss.
 */
package app.billing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.billing3.PlanTier
import app.billing3.SubscriptionNotice
import app.dialogs.BaseDialogFragment
import app.resources5.ResourceIds
import app.res.Styles
import app.ui.binding4.PlanCardBinding
import app.util2.BundleCompat
import cc.zenbefen.billing.viewmodel.BillingViewModel
import java.util.Locale

class PlanDetailsDialog : BaseDialogFragment() {

    /**
     * Scoped to the host activity, so this dialog shares its state with other screens that fetch
     * it the same way.
     */
    private val billingViewModel: BillingViewModel by activityViewModels()

    private var binding: PlanCardBinding? = null

    /**
     * Read again from the arguments on each access. It is null when there are no arguments or
     * nothing parcelable is stored under "data".
     */
    private val planDetails: SubscriptionNotice.PlusSubscriptionConfirmation?
        get() = arguments?.let {
            BundleCompat.getParcelableCompat(
                it,
                "data",
                SubscriptionNotice.PlusSubscriptionConfirmation::class.java
            ) as SubscriptionNotice.PlusSubscriptionConfirmation?
        }

    companion object Factory {

        /**
         * Puts the data in the arguments bundle, which the framework restores when it recreates
         * the dialog, so create instances through this rather than the constructor.
         */
        fun newInstance(
            data: SubscriptionNotice.PlusSubscriptionConfirmation
        ) = PlanDetailsDialog().apply {
            arguments = bundleOf(
                "data" to data
            )
        }
    }

    override fun applyDialogStyle() {
        setStyle(STYLE_NO_TITLE, Styles.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlanCardBinding.inflate(inflater, container, false)
        binding?.run {
            secondButton.setOnClickListener(::onCloseClick)
            firstButton.setOnClickListener(::onConfirmClick)
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.secondButton?.setOnClickListener(null)
        binding?.firstButton?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Without details, the views keep their inflated text and visibility.
        planDetails?.let {
            binding?.planNameText?.setPlan(PlanTier.PLUS, it.plusPlanName)
            // Appends "s" to the lowercased name, e.g. "Plus" becomes "pluss". Locale.ENGLISH
            // keeps the case mapping from depending on the device locale.
            binding?.planPriceText?.text = "${it.plusPlanName.lowercase(Locale.ENGLISH)}s"
            binding?.secondButton?.text = getString(ResourceIds.plan_button_with_name, it.proPlanName)
            binding?.secondButton?.isVisible = it.proPlanVisible
        }
    }

    private fun onCloseClick(view: View) {
        billingViewModel.selectDefaultPro()
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // With no details or no sku, nothing is selected, but the dialog is still dismissed.
        planDetails?.sku?.let {
            billingViewModel.onSubscriptionSelected(it)
        }
        dismiss()
    }
}
