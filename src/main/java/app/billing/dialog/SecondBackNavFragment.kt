package app.billing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.PaddingAnimationLayoutListener
import app.ui.binding4.AppBarScrollAltBinding
import cc.zenbefen.theme.material.applyAppBarInsets

class SecondBackNavFragment : Fragment() {

    private var binding: AppBarScrollAltBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppBarScrollAltBinding.inflate(inflater, container, false)
        binding?.let {
            it.root.applyAppBarInsets(it.appbar, it.layoutContent)
            it.root.addOnLayoutChangeListener(
                PaddingAnimationLayoutListener(it.layoutContent, true)
            )

            it.appbar.hideBackButton()
            it.appbar.setNavigationOnClickListener(::onNavigateClick)
        }
        return binding?.root
    }

    private fun onNavigateClick(view: View) {
        parentFragmentManager.d1()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.appbar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }
}
