/*
 * Shows a dialog with optional icon text, title, message and button label, all passed in as string
 * arguments, and closes it when the button is tapped. newInstance packs the four strings into the
 * arguments. onCreateView inflates the binding and wires the button, and onViewCreated copies each
 * non-null argument into its view. onDestroyView removes the click listener and releases the
 * binding.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ui.binding9.IllustrationBinding

class MessageDialogFragment : BaseSheetDialogFragment(true, 3) {
    
    /**
     * Holds the views only between onCreateView and onDestroyView and is null outside that span,
     * which is why onViewCreated returns early when it is missing.
     */
    private var binding: IllustrationBinding? = null

    companion object {
        fun newInstance(
            icon: String? = null,
            title: String? = null,
            message: String? = null,
            action: String? = null
        ): MessageDialogFragment {
            return MessageDialogFragment().apply {
                // Every key is written even when its value is null; getString then returns null
                // for it, so the matching view keeps its layout text.
                arguments = bundleOf(
                    "icon" to icon,
                    "title" to title,
                    "message" to message,
                    "action" to action
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IllustrationBinding.inflate(inflater, container, false)

        binding!!.actionButton.setOnClickListener(::onCloseClick)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.actionButton?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentBinding = binding ?: return

        // Setup arguments
        arguments?.let { args ->
            args.getString("icon")?.let {
                currentBinding.illustrationView.text = it
            }

            args.getString("title")?.let {
                currentBinding.titleText.text = it
            }

            args.getString("message")?.let {
                currentBinding.subtitleText.text = it
                // The subtitle is made visible only when a message is supplied; otherwise it keeps
                // whatever visibility the layout gives it.
                currentBinding.subtitleText.visibility = View.VISIBLE
            }

            args.getString("action")?.let {
                currentBinding.actionButton.text = it
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Parent and activity are read but not notified
        parentFragment
        activity
        dismiss()
    }
}
