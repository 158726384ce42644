/*
 * Shows a title-less dialog built from an icon-title card and tied to the activity-scoped
 * BillingViewModel. Tapping the action button reports the close to that view model and then
 * dismisses the dialog. The binding exists only between onCreateView and onDestroyView, where the
 * button listener is removed. newInstance stores the sku in the fragment arguments under the key
 * "sku".
 */
package app.billing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.dialogs.BaseDialogFragment
import app.permission2.PaddingAnimationLayoutListener
import app.res3.StyleRes
import app.resources5.ResourceIds
import app.ui.binding4.IconTitleCardBinding
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.theme.material.setInsetsListener
import dc.ResourceStrings

class BillingDialogFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: IconTitleCardBinding? = null
    /**
     * Scoped to the host activity, so this dialog shares one BillingViewModel instance with the
     * activity's other fragments.
     */
    private val viewModel by activityViewModels<BillingViewModel>()

    override fun applyDialogStyle() {
        setStyle(STYLE_NO_TITLE, StyleRes.dialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        with(IconTitleCardBinding.inflate(inflater, container, false)) {
            binding = this
            root.setInsetsListener()

            // The true flag is passed to the padding animation listener, which reacts to each
            // layout change of the root.
            root.addOnLayoutChangeListener(
                PaddingAnimationLayoutListener(root, true)
            )

            // The view model is notified first, then the dialog is dismissed.
            actionButton.setOnClickListener {
                viewModel.onCloseClick()
                dismiss()
            }

            subtitleText.setText(ResourceIds.dialogSubtitle)
            // The title is a format string whose argument is a second resource string.
            titleText.text = getString(ResourceIds.dialogTitleFormat, getString(
                ResourceStrings.titleArgument))

            return root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared before the binding is dropped, so the button no longer holds a
        // lambda that refers to this fragment.
        binding?.actionButton?.setOnClickListener(null)
        binding = null
    }

    companion object {
        fun newInstance(sku: String): BillingDialogFragment {
            val fragment = BillingDialogFragment()
            fragment.arguments = bundleOf("sku" to sku)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This forces a new insets dispatch once the view exists, so the listener set on the root
        // in onCreateView receives the insets.
        ViewCompat.requestApplyInsets(view)
    }
}
