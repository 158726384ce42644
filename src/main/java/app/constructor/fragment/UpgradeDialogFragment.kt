/*
 * Bottom sheet with one button that opens an upgrade web page and then closes itself. The binding
 * lives from onCreateView to onDestroyView, where the button listener is cleared. openPlanPage
 * looks up the organization through the app component's account repository at click time, so the
 * page reflects the plan held when the button is pressed.
 */
package app.constructor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.dialogs.BaseSheetDialogFragment
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import dc.ResourceStrings
import app.permission2.getAppComponent
import ui.binding.LinearButtonBinding

class UpgradeDialogFragment : BaseSheetDialogFragment(true, 3) {

    private var binding: LinearButtonBinding? = null

    private fun openPlanPage(view: View) {
        val appComponent = getAppComponent()
        val org = appComponent.accountRepository.organization
        // If the organization, its plan or the plan type is null, planGroup is null, which falls
        // through to the standard upgrade URL.
        val planGroup = org?.plan?.type?.planGroup
        // PRO organizations get a separate page
        val url = if (planGroup === PlanGroup.PRO) {
            getString(ResourceStrings.upgradeUrlPro)
        } else {
            getString(ResourceStrings.upgradeUrl)
        }
        // The page is opened before dismiss, while requireContext still returns the attached
        // context.
        WebViewActivity.openUrl(requireContext(), url)
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = LinearButtonBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        binding.root.setTopPaddingInsetsListener()
        binding.button.setOnClickListener { openPlanPage(it) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener before dropping the binding stops a late click from reaching
        // openPlanPage after the view is gone.
        binding?.button?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-dispatches insets so the top padding listener installed in onCreateView takes effect.
        ViewCompat.requestApplyInsets(view)
    }
}
