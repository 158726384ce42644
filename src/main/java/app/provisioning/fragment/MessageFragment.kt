/*
 * Shows a full-screen message whose texts depend on an integer code passed in through the
 * arguments bundle that newInstance builds. onCreateView inflates the binding and wires insets,
 * back navigation and the close button. onViewCreated reads the code and overwrites the header,
 * title and subtitle texts. onDestroyView clears the listeners and drops the binding, and the
 * close button pops the parent back stack.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import ui.binding2.ContactsBinding2

class MessageFragment : ConfigurationAwareFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every !! on it relies on being called
     * inside that window.
     */
    private var binding: ContactsBinding2? = null

    /**
     * Uses binding!!, so it throws if called before onCreateView or after onDestroyView.
     */
    override fun createOrientationHelper(): LayoutMode =
        PercentWidthOrientation(binding!!.contentLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ContactsBinding2.inflate(inflater, container, false)
        binding!!.root.setAppBarInsetsListenerFlagged(
            binding!!.appBar,
            binding!!.contentLayout,
        )
        binding!!.appBar.setBackNavigation(this)
        binding!!.button.setOnClickListener(this::onCloseClick)

        return binding!!.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            // The listeners are removed before the binding is dropped, so the views hold no
            // callbacks into this fragment once its view is gone.
            it.appBar.setNavigationOnClickListener(null)
            it.button.setOnClickListener(null)
        }
        binding = null
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets to be dispatched again, so the listener set in onCreateView runs for the
        // newly attached view.
        ViewCompat.requestApplyInsets(view)

        val code = readCode()

        // Only the listed codes change any text; any other code, including the default 0, keeps
        // the layout's own texts. Code 701 sets no header and 702 sets no title, so those views
        // keep their layout text. The 72x codes share one header, as do the 73x codes.
        if (code == 701) {
            binding?.subtitleText?.setText(ResourceIds.code701Subtitle)
            binding?.titleText?.setText(ResourceIds.code701Title)
        }
        if (code == 702) {
            binding?.illustrationView?.setText(ResourceIds.code702Header)
            binding?.subtitleText?.setText(ResourceIds.code702Subtitle)
        }
        if (code == 720) {
            binding?.illustrationView?.setText(ResourceIds.code72xHeader)
            binding?.subtitleText?.setText(ResourceIds.code720Subtitle)
            binding?.titleText?.setText(ResourceIds.code720Title)
        }
        if (code == 721) {
            binding?.illustrationView?.setText(ResourceIds.code72xHeader)
            binding?.subtitleText?.setText(ResourceIds.code721Subtitle)
            binding?.titleText?.setText(ResourceIds.code721Title)
        }
        if (code == 722) {
            binding?.illustrationView?.setText(ResourceIds.code72xHeader)
            binding?.subtitleText?.setText(ResourceIds.code722Subtitle)
            binding?.titleText?.setText(ResourceIds.code722Title)
        }
        if (code == 723) {
            binding?.illustrationView?.setText(ResourceIds.code72xHeader)
            binding?.subtitleText?.setText(ResourceIds.code723Subtitle)
            binding?.titleText?.setText(ResourceIds.code723Title)
        }

        if (code == 730) {
            binding?.illustrationView?.setText(ResourceIds.code73xHeader)
            binding?.subtitleText?.setText(ResourceIds.code730Subtitle)
            binding?.titleText?.setText(ResourceIds.code730Title)
        }
        if (code == 731) {
            binding?.illustrationView?.setText(ResourceIds.code73xHeader)
            binding?.subtitleText?.setText(ResourceIds.code731Subtitle)
            binding?.titleText?.setText(ResourceIds.code731Title)
        }
        if (code == 732) {
            binding?.illustrationView?.setText(ResourceIds.code73xHeader)
            binding?.subtitleText?.setText(ResourceIds.code732Subtitle)
            binding?.titleText?.setText(ResourceIds.code732Title)
        }


    }

    private fun onCloseClick(view: View) {
        // Pops the top entry of the parent manager's back stack asynchronously; this removes this
        // fragment only if it was added as that entry.
        parentFragmentManager.popBackStack()
    }

    private fun readCode(): Int {
        // Falls back to 0 when there is no arguments bundle or it has no "code" key.
        return arguments?.getInt("code", 0) ?: 0
    }


    companion object {
        /**
         * Stores the code under the same "code" key that readCode reads; a fragment built with the
         * bare constructor reads 0.
         */
        fun newInstance(code: Int): MessageFragment {
            return MessageFragment().apply {
                arguments = bundleOf(
                    "code" to code
                )
            }
        }
    }

}
