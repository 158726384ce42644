/*
 * Shows a single-button row as a sheet dialog and forwards each button tap to the parent fragment
 * when that parent implements ActionListener. The binding exists only between onCreateView and
 * onDestroyView, and teardown detaches the click listener before dropping the binding.
 */
package app.blueprint.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import app.dialogs.BaseSheetDialogFragment
import theme.binding.ButtonRowBinding

class TemplateFooterFragment : BaseSheetDialogFragment(true, 3) {

    interface ActionListener {
        fun onButtonClick()
    }

    private var binding : ButtonRowBinding? = null

    private fun onFooterClick(view: View)  {
        // The as? cast gives null when there is no parent fragment or it does not implement
        // ActionListener, so the tap is then ignored.
        val listener = parentFragment as? ActionListener
        listener?.onButtonClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = ButtonRowBinding.inflate(inflater, container, false)
        this.binding = b

        b.root.setTopPaddingInsetsListener()
        b.button.setOnClickListener(::onFooterClick)

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.button?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the framework to dispatch window insets again, so the padding listener set in
        // onCreateView receives them once the view is attached.
        ViewCompat.requestApplyInsets(view)
    }
}
