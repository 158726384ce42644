/*
 * Shows a screen whose title says whether the user already has a subscription. The flag is passed
 * in through the arguments built by newInstance and read in onViewCreated. Both the app bar back
 * navigation and the action button lead back. Their listeners are removed in onDestroyView, before
 * the binding is released.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.PaddingAnimationLayoutListener
import com.zenbefen.android.R
import app.ui.binding4.ImageIllustrationListBinding
import cc.zenbefen.theme.material.navigateBack
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

class SubscriptionFragment : Fragment() {

    private var binding: ImageIllustrationListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageIllustrationListBinding.inflate(inflater, container, false)
        val b = binding!!
        b.root.setAppBarInsetsListenerFlagged(b.appBar, b.container)
        b.root.addOnLayoutChangeListener(PaddingAnimationLayoutListener(b.container, true))
        b.appBar.setBackNavigation(this)
        // The action button has no action of its own and simply navigates back, like the app bar.
        b.actionButton.setOnClickListener { navigateUp(it) }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the click listeners so they no longer point at this fragment once the view is
        // gone.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Without arguments the method returns early, and the title keeps whatever text the layout
        // gives it.
        val args = arguments ?: return
        // A missing key defaults to true, so the screen then reports an existing subscription.
        val isSubscriptionExists = args.getBoolean(BUNDLE_SUBSCRIPTION_EXISTS, true)
        binding?.titleText?.apply {
            setText(if (isSubscriptionExists) R.string.ok_already_have_subscription else R.string.title_no_subscription)
        }
    }

    companion object {
        /**
         * One key shared by newInstance, which writes the flag, and onViewCreated, which reads it.
         */
        private const val BUNDLE_SUBSCRIPTION_EXISTS = "subscription"

        fun newInstance(subscriptionExists: Boolean): SubscriptionFragment {
            return SubscriptionFragment().apply {
                arguments = bundleOf(BUNDLE_SUBSCRIPTION_EXISTS to subscriptionExists)
            }
        }
    }

    private fun navigateUp(view: View) {
        navigateBack()
    }
}
