/*
 * A fragment that inflates a layout with an app bar, applies app bar insets, and calls
 * closeActivity when the app bar's navigation button is pressed. The binding exists only between
 * onCreateView and onDestroyView, where the navigation listener is detached and the binding
 * dropped.
 */
package app.tiles.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.ui.binding6.LogoProgressBinding
import app.permission2.closeActivity
import cc.zenbefen.theme.material.applyAppBarInsets

class SimpleAppBarFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not keep a
     * destroyed view hierarchy alive.
     */
    private var binding: LogoProgressBinding? = null

    private fun onBackClick(view: View) {
        closeActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LogoProgressBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.applyAppBarInsets(binding.appBar)

        binding.appBar.setNavigationOnClickListener(::onBackClick)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.appBar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a new inset dispatch so the inset handling set up in onCreateView runs once the
        // view is attached.
        ViewCompat.requestApplyInsets(view)
    }

}
