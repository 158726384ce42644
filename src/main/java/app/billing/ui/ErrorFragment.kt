/*
 * Shows a billing error screen with an optional message and a retry button. newInstance stores the
 * message in the arguments under "error", and onViewCreated reads it back to hide or fill the
 * subtitle. The binding exists only between onCreateView and onDestroyView, which clears the click
 * listeners before nulling it. Retry goes to the activity-scoped BillingViewModel and navigation
 * pops back.
 */
package app.billing.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.navigateBack
import app.ui.binding4.AppBarButtonBinding
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class ErrorFragment : Fragment() {

    companion object {

        /**
         * A null message is stored as well; it later reads back as null and leaves the subtitle
         * untouched.
         */
        fun newInstance(error: String?): ErrorFragment {
            return ErrorFragment().apply {
                this.arguments = bundleOf("error" to error)
            }
        }
    }

    private var binding: AppBarButtonBinding? = null

    private val billingViewModel by activityViewModels<BillingViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppBarButtonBinding.inflate(inflater, container, /* attachToRoot= */ false).apply {
            rootView.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            rootView.addOnLayoutChangeListener(PaddingAnimationLayoutListener(contentLayout, true))
            appBar.hideBackButton()
            appBar.setNavigationOnClickListener { onNavigationClick(it) }
            button.setOnClickListener { onRetryClick(it) }
        }
        // The binding was assigned just above, so the !! cannot fail here.
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.button.setOnClickListener(null)
        }
        // Nulling the binding stops the fragment, which outlives its view, from holding the old
        // views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests a new inset pass so the insets listener set in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)
        // A missing or null message skips this block and the subtitle keeps its layout visibility;
        // an empty string hides it, and any other text is shown.
        arguments?.getString("error")?.let { error ->
            if (error.isEmpty()) {
                binding?.subtitleText?.visibility = View.GONE
            } else {
                binding?.subtitleText?.setText(error)
                binding?.subtitleText?.visibility = View.VISIBLE
            }
        }
    }

    private fun onNavigationClick(v: View) {
        navigateBack()
    }

    private fun onRetryClick(v: View) {
        // Retry restarts the purchase flow through the shared view model instead of leaving this
        // screen itself.
        billingViewModel.onPurchaseStarted()
    }

}
