/*
 * Shows a collapsing app bar screen whose title comes from its arguments bundle. onCreateView
 * inflates the layout, wires insets and back navigation, and keeps the binding until onDestroyView
 * clears it. onViewCreated then reads a "title" string and a "titleResId" integer and applies
 * whichever is present; if both are present, the resource is applied last and wins.
 */
package app.constructor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import ui.binding.CollapsingAppBarBinding

class CollapsingAppBarFragment : Fragment() {

    private var binding: CollapsingAppBarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = CollapsingAppBarBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        // The root view is passed as the receiver and again as a second argument, alongside the
        // app bar.
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.root)
        binding.appBar.setBackNavigation(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.appBar?.setNavigationOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // newInstance stores no "title" key, so this branch runs only for argument bundles that
        // carry one.
        arguments?.getString("title")?.let {
            binding?.appBar?.title = it
        }

        arguments?.let {
            // -1 marks an absent key. For example, newInstance with a real string id stores it, so
            // setTitle runs and overrides any "title" set above; passing -1 to newInstance leaves
            // the title unchanged.
            val titleResId = it.getInt("titleResId", -1)
            if (titleResId != -1) {
                binding?.appBar?.setTitle(titleResId)
            }
        }
    }

    companion object {
        fun newInstance(@StringRes titleResId: Int): CollapsingAppBarFragment {
            val fragment = CollapsingAppBarFragment()
            // Arguments survive fragment recreation, so the title is reapplied in every
            // onViewCreated.
            fragment.arguments = bundleOf(
                "titleResId" to titleResId
            )
            return fragment
        }
    }
}
