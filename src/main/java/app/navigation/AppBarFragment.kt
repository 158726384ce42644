/*
 * Hosts a collapsing app bar whose title comes from fragment arguments, and exposes that bar to
 * subclasses. The binding is created in onCreateView, where the insets listener and back
 * navigation are wired, and released in onDestroyView; appBar throws outside that window.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.ui.binding7.CollapsingAppBarBinding
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

open class AppBarFragment : Fragment() {

    private var binding: CollapsingAppBarBinding? = null

    protected val appBar: AppBarHeader
        get() = binding!!.appBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = CollapsingAppBarBinding.inflate(inflater, container, false).apply {
            rootView.setAppBarInsetsListenerFlagged(appBar, rootView)
            appBar.setBackNavigation(this@AppBarFragment)
        }
        return binding?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.appBar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a fresh insets pass so the listener installed in onCreateView is dispatched for
        // this view.
        ViewCompat.requestApplyInsets(view)

        arguments?.getString(ARG_TITLE)?.let { title ->
            binding?.appBar?.title = title
        }

        // getInt returns the -1 default when the key is absent, so this block runs whenever
        // arguments exist. When both keys are set, the resource title is applied last and wins.
        arguments?.getInt(ARG_TITLE_RES_ID, -1)?.let { titleResId ->
            if (titleResId != -1) binding?.appBar?.setTitle(titleResId)
        }
    }

    /**
     * Each factory sets exactly one of the two title keys.
     */
    companion object Factory {

        private const val ARG_TITLE = "title"
        private const val ARG_TITLE_RES_ID = "titleResId"

        fun createWithTitleRes(titleResId: Int): AppBarFragment {
            return AppBarFragment().apply {
                arguments = bundleOf(ARG_TITLE_RES_ID to titleResId)
            }
        }

        fun createWithTitle(title: String): AppBarFragment {
            return AppBarFragment().apply {
                arguments = bundleOf(ARG_TITLE to title)
            }
        }
    }
}
