/*
 * Shows a themed background screen with an app bar and a progress view, and holds its view binding
 * only between onCreateView and onDestroyView.
 */
package app.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.theme.ThemeColors
import app.ui.binding6.LogoProgressBinding
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.applyAppBarLayout

class BackgroundFragment : Fragment() {

    /**
     * Non-null only while the view exists; onDestroyView clears it so the fragment keeps no
     * reference to a destroyed view hierarchy.
     */
    private var binding: LogoProgressBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = LogoProgressBinding.inflate(inflater, container, false)
        binding = b

        BackgroundStyler.applyBackground(b.root, ThemeColors.background)

        b.root.applyAppBarLayout(b.appBar, b.progress)
        b.appBar.resetLayout()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The navigation listener is detached before the binding is dropped, so the app bar keeps
        // no callback into this fragment.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh dispatch of window insets for the newly created view.
        ViewCompat.requestApplyInsets(view)
    }
}
