/*
 * Shows a billing problem as a two-button card, picking its texts by the integer "problem"
 * argument, with the subscription sku alongside. newInstance stores both values in the arguments,
 * and the getters read them back each time. onViewCreated fills the texts: code 0 shows a
 * single-button message, code 1 shows a formatted message with the second button visible, and any
 * other code leaves the layout as inflated. The first button sends the sku to the activity-scoped
 * BillingViewModel and dismisses. The second forwards to the view model's onCloseClick.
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
import app.dialogs.BaseDialogFragment
import app.permission2.PaddingAnimationLayoutListener
import app.res.Styles
import app.resources5.ResourceIds
import dc.ResourceStrings
import app.ui.binding4.TwoButtonIconCardBinding
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.theme.material.setInsetsListener

class ProblemDialog : BaseDialogFragment() {

    private val billingViewModel: BillingViewModel by activityViewModels()

    private var binding: TwoButtonIconCardBinding? = null

    /**
     * Both missing arguments and a missing key give 0, so a dialog built without arguments shows
     * the code 0 texts.
     */
    private val problemCode
        get() = arguments?.getInt("problem") ?: 0

    /**
     * Null when absent. In that case, confirming just dismisses without selecting anything.
     */
    private val sku
        get() = arguments?.getString("sku")

    companion object Factory {
        fun newInstance(
            problem: Int,
            sku: String
        ) = ProblemDialog().apply {
            arguments = bundleOf(
                "problem" to problem,
                "sku" to sku
            )
        }
    }

    /**
     * Leaves dismissal to whatever the view model does, unlike the confirm button.
     */
    private fun onRetryClick(view: View) {
        billingViewModel.onCloseClick()
    }

    private fun onConfirmClick(view: View) {
        sku?.let {
            billingViewModel.onSubscriptionSelected(it)
        }
        dismiss()
    }

    /**
     * Runs the base styling first, then replaces the style with a title-less dialog theme.
     */
    override fun applyDialogStyle() {
        super.applyDialogStyle()
        setStyle(STYLE_NO_TITLE, Styles.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TwoButtonIconCardBinding.inflate(inflater, container, false)
        // The root itself gets both the inset listener and the padding listener, because this
        // layout has no separate content container.
        binding?.root?.setInsetsListener()
        binding?.root?.let {
            it.addOnLayoutChangeListener(PaddingAnimationLayoutListener(it, true))
        }

        binding?.secondButton?.setOnClickListener(::onRetryClick)
        binding?.firstButton?.setOnClickListener(::onConfirmClick)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.firstButton?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Any other problem code keeps the layout as inflated.
        when (problemCode) {
            0 -> {
                // Code 0 hides the second button, leaving only confirm.
                binding?.subtitleText?.setText(ResourceIds.client_disabled_title)
                binding?.titleText?.setText(ResourceIds.client_disabled_description)
                binding?.secondButton?.isVisible = false
            }
            1 -> {
                binding?.subtitleText?.setText(ResourceIds.billing_problem_title)
                // Both format placeholders are filled with the same argument string.
                binding?.titleText?.text = resources.getString(
                    ResourceIds.billing_problem_description,
                    getString(ResourceStrings.billing_problem_argument),
                    getString(ResourceStrings.billing_problem_argument)
                )
                binding?.secondButton?.isVisible = true
            }
        }
    }
}
