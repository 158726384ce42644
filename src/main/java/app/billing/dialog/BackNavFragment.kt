/*
 * Shows a screen made of an app bar over scrolling content, whose navigation control takes the
 * user back one step in the parent fragment manager. onCreateView inflates the binding, hands the
 * root, app bar and content to the inset helper, and adds a layout-change listener built around
 * the content. onDestroyView detaches the click handler and drops the binding, and onViewCreated
 * then asks for insets to be dispatched again.
 */
package app.billing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.PaddingAnimationLayoutListener
import app.ui.binding4.AppBarScrollBinding
import cc.zenbefen.theme.material.applyAppBarInsets

class BackNavFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so each access uses a safe call.
     */
    private var binding: AppBarScrollBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppBarScrollBinding.inflate(inflater, container, false)
        binding?.let {
            it.rootView.applyAppBarInsets(it.appBar, it.contentLayout)
            it.rootView.addOnLayoutChangeListener(
                PaddingAnimationLayoutListener(it.contentLayout, true)
            )

            it.appBar.hideBackButton()
            // Clicks pop the top entry of the parent fragment manager's back stack.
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
        // Re-dispatches window insets so the inset handling set up in onCreateView gets applied to
        // this view.
        ViewCompat.requestApplyInsets(view)
    }
}
