/*
 * Shows a dialog asking to allow notifications and passes the user's answer on. Its views come
 * from a ButtonRowBinding that exists only between onCreateView and onDestroyView. The close icon
 * and the secondary button just dismiss, while the main button notifies an
 * OnAllowNotificationDialogListener. Once the view exists, a ConstraintOrientation built from
 * portrait and landscape layouts is kept and receives configuration and multi-window changes, so
 * those callbacks do nothing until onViewCreated has run.
 */
package app.navigation

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.ScalableDialogFragment
import app.permission2.ConfigurationHandler
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.permission2.isInMultiWindow
import app.resource.Layouts
import app.ui.binding3.ButtonRowBinding

class AllowNotificationDialogFragment : ScalableDialogFragment() {

    private var binding: ButtonRowBinding? = null

    private var orientationHelper: LayoutMode? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ButtonRowBinding.inflate(inflater, container, false)

        binding?.run {
            iconView.setOnClickListener { onDismissClicked() }
            secondaryButton.setOnClickListener { onNotNowClicked() }
            button.setOnClickListener { onAllowClicked() }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.run {
            iconView.setOnClickListener(null)
            secondaryButton.setOnClickListener(null)
            button.setOnClickListener(null)
        }
        binding = null
        // Clearing the helper turns later configuration callbacks into no-ops, because the safe
        // cast of null yields null.
        orientationHelper = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set the binding; the !! throws if it did not.
        val b = binding!!
        orientationHelper = ConstraintOrientation(
            b.root,
            Layouts.allowNotificationPortrait,
            Layouts.allowNotificationLandscape,
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (orientationHelper as? ConfigurationHandler)?.apply {
            handleConfigurationChange(lifecycle, newConfig, activity.isInMultiWindow())
        }
    }

    @Suppress("DEPRECATION")
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        (orientationHelper as? ConfigurationHandler)?.apply {
            handleConfigurationChange(lifecycle, resources.configuration, isInMultiWindowMode)
        }
    }

    private fun onNotNowClicked() = dismiss()

    private fun onDismissClicked() = dismiss()

    private fun onAllowClicked() {
        // A listening parent fragment takes priority over the activity. After it is notified the
        // dialog is dismissed and the activity is never asked. If neither implements the
        // interface, nothing is called and the dialog stays open.
        parentFragment?.let { parent ->
            if (parent is OnAllowNotificationDialogListener) {
                parent.onAllowNotificationClicked()
                dismiss()
                return
            }
        }
        activity?.let { activity ->
            if (activity is OnAllowNotificationDialogListener) {
                activity.onAllowNotificationClicked()
                dismiss()
            }
        }
    }

    interface OnAllowNotificationDialogListener {
        fun onAllowNotificationClicked()
    }
}
