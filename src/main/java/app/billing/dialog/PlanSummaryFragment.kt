/*
 * Shows an app bar over scrolling content with a footer stating the client type from the billing
 * profile. Its view setup and teardown follow the same steps as the other back-navigating screens:
 * set insets, add the content padding listener, and pop the back stack from the navigation
 * control. The footer text is set once in onViewCreated from the activity-scoped BillingViewModel.
 */
package app.billing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.permission2.PaddingAnimationLayoutListener
import app.resources5.ResourceIds
import app.ui.binding4.AppBarScrollThirdBinding
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.theme.material.applyAppBarInsets

class PlanSummaryFragment : Fragment() {

    private val billingViewModel: BillingViewModel by activityViewModels()

    /**
     * Kept only while the view exists and cleared in onDestroyView.
     */
    private var binding: AppBarScrollThirdBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppBarScrollThirdBinding.inflate(inflater, container, false)
        binding?.let {
            it.rootView.applyAppBarInsets(it.appBar, it.contentLayout)
            it.rootView.addOnLayoutChangeListener(
                PaddingAnimationLayoutListener(it.contentLayout, true)
            )

            it.appBar.hideBackButton()
            // Navigation clicks pop the parent fragment manager's back stack.
            it.appBar.setNavigationOnClickListener(::onNavigateClick)
        }

        return binding?.rootView
    }

    private fun onNavigateClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.appBar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Takes the profile state's current value once instead of observing it. Later profile
        // changes do not refresh the footer until the view is recreated.
        val profile = billingViewModel.getProfileState().value
        // Falls back to WEB when there is no profile yet or it has no client type, so the footer
        // always gets a label.
        val clientType = profile?.clientType ?: ClientType.WEB
        binding?.footerText?.text =
            resources.getString(ResourceIds.plan_summary_client_type, clientType.label)
    }
}
