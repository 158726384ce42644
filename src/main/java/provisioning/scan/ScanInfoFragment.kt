/*
 * Shows an icon dialog with two actions that report back to whatever hosts it. The second button
 * asks a StateListener parent fragment to call onLoading, and the first asks a
 * ProvisioningScreenListener activity to close. The first button is hidden when the "manual"
 * argument is false, and every click listener set in onCreateView is removed again in
 * onDestroyView.
 */
package provisioning.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.provisioning.fragment.ProvisioningScreenListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.IconDialogBinding

class ScanInfoFragment : Fragment() {

    companion object FACTORY {

        @JvmStatic
        fun newInstance(manual: Boolean) : ScanInfoFragment {
            val fragment = ScanInfoFragment()

            fragment.arguments = bundleOf(
                "manual" to manual
            )
            return fragment
        }
    }

    private var binding: IconDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IconDialogBinding.inflate(
            inflater,
            container,
            false)

        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(
            binding.appBar,
            binding.contentLayout
        )

        binding.appBar.setNavigateBackOnClick(this)
        binding.root.attachLayoutListener()

        binding.secondButton.setOnClickListener { onScanButtonClick(it) }
        binding.firstButton.setOnClickListener { onManualButtonClick(it) }

        return binding.root
    }

    /**
     * The click lambdas call member methods and so hold this fragment; they are cleared along with
     * the binding once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val binding = binding
        if (binding != null) {
            binding.appBar.setNavigationOnClickListener(null)
            binding.secondButton.setOnClickListener(null)
            binding.firstButton.setOnClickListener(null)
        }

        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        val args = arguments
        if (args != null) {
            // A missing key counts as manual; when arguments is null, the button keeps the
            // visibility from its layout.
            val manual = args.getBoolean("manual", true)
            binding?.firstButton?.visibility = if (manual) View.VISIBLE else View.GONE
        }
    }

    private fun onScanButtonClick(v: View) {
        // With any other parent, or none, the tap does nothing; HardwareScanFragment2 reacts to
        // onLoading by showing its settings step.
        val parent = parentFragment
        if (parent is StateListener) {
            parent.onLoading()
        }
    }

    private fun onManualButtonClick(v: View) {
        val host = activity
        if (host is ProvisioningScreenListener) {
            host.onClose()
        }
    }

}
