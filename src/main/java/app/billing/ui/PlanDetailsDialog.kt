/*
 * Shows a dialog with two paragraphs about a plan group, filling in plan names from the
 * activity-scoped BillingViewModel. The group comes from the fragment arguments set by
 * newInstance. The view is built and wired in onCreateView, filled in onViewCreated and released
 * in onDestroyView. The close icon dismisses the dialog.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import app.dialogs.BaseDialogFragment
import app.res3.DimenIds
import com.zenbefen.android.R
import app.ui.binding4.IconTextListBinding
import app.util2.getSerializableFromBundle
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.model.additional.PlanGroup

class PlanDetailsDialog : BaseDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the dialog does not keep the
     * inflated view once that view is destroyed.
     */
    private var binding: IconTextListBinding? = null
    /**
     * Scoped to the host activity, so this dialog reads the same BillingViewModel instance as
     * other fragments in that activity.
     */
    private val viewModel by activityViewModels<BillingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IconTextListBinding.inflate(inflater, container, false)
        val b = binding!!
        // Handing the insets to applyWindowInsets keeps the list content above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(b.root) { view, windowInsetsCompat ->
            applyWindowInsets(view, windowInsetsCompat)
        }
        b.iconLeft.setOnClickListener { onCloseClick(it) }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.iconLeft?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for the insets to be dispatched again so the listener set in onCreateView runs on
        // this view.
        ViewCompat.requestApplyInsets(view)
        // If the arguments or the key are missing, the dialog falls back to PRO.
        val planGroup = arguments?.getSerializableFromBundle("EXTRA_PLAN_GROUP", PlanGroup::class.java)
            ?: PlanGroup.PRO
        binding?.apply {
            labelFirst.text = getString(
                R.string.paragraph_limited_access_to,
                viewModel.buildPlanNames()[planGroup]
            )
            // Pairs the chosen plan with a lower tier. PRO is compared with PLUS, and any other
            // group is compared with FREE.
            labelSecond.text = getString(
                R.string.paragraph_what_you_will_gain,
                viewModel.buildPlanNames()[planGroup],
                if (planGroup == PlanGroup.PRO) {
                    viewModel.buildPlanNames()[PlanGroup.PLUS]
                } else viewModel.buildPlanNames()[PlanGroup.FREE]
            )
        }
    }

    companion object {
        /**
         * Stores the group under the same key that onViewCreated reads. Arguments survive fragment
         * recreation.
         */
        fun newInstance(planGroup: PlanGroup): PlanDetailsDialog {
            return PlanDetailsDialog().apply {
                arguments = bundleOf(
                    "EXTRA_PLAN_GROUP" to planGroup
                )
            }
        }
    }

    private fun applyWindowInsets(
        view: View,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        val typeInsets =
            windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars())
        // The fixed padding is added to the navigation bar inset. For example, 24px of padding
        // plus a 48px inset gives 72px of bottom padding.
        val bottomInset = view.resources.getDimensionPixelSize(DimenIds.bottom_padding) + typeInsets.bottom
        view.updatePadding(bottom = bottomInset)
        // Descendants receive a copy of the insets with navigation bars marked not visible.
        return WindowInsetsCompat.Builder(windowInsetsCompat)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
