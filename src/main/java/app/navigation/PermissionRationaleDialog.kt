/*
 * Shows a permission rationale dialog whose title, body and rationale text come from an injected
 * PermissionTextProvider, looked up by the PermissionRationale passed in the fragment arguments.
 * The allow and deny buttons forward that rationale to the parent fragment if it implements
 * OnAllowPermissionDialogListener, or else to the hosting activity if that does, and then dismiss
 * the dialog. Click listeners are attached when the view is inflated and detached, together with
 * the binding, in onDestroyView. A nested registry can hold several listeners and notify them in
 * the order they were added.
 */
package app.navigation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.permission.PermissionTextProvider
import app.ui.binding3.PermissionRationaleBinding
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.additional.PermissionRationale
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PermissionRationaleDialog : HiltBaseFragment() {

    interface OnAllowPermissionDialogListener {
        fun onAllowPermission(permissionRationale: PermissionRationale)
        /**
         * The deny callback has an empty default body, so an implementer only has to handle allow.
         */
        fun onDenyPermission(permissionRationale: PermissionRationale) {}
    }

    interface OnRationaleDialogListener : OnAllowPermissionDialogListener {
        fun onRationaleListenerAdded(listener: OnAllowPermissionDialogListener)
    }

    /**
     * Listeners are kept in insertion order; one added twice is notified twice.
     */
    class RationaleListenerRegistry {
        /**
         * Duplicates are kept, and nothing is removed except by clear.
         */
        private val listeners: MutableList<OnAllowPermissionDialogListener> = mutableListOf()

        fun addListener(listener: OnAllowPermissionDialogListener) {
            listeners.add(listener)
        }

        fun notifyAllowed(permissionRationale: PermissionRationale) {
            // Listeners are called one after another in the order they were added, so an exception
            // thrown by one skips all those after it.
            listeners.forEach { listener -> listener.onAllowPermission(permissionRationale) }
        }

        fun notifyDenied(permissionRationale: PermissionRationale) {
            listeners.forEach { listener -> listener.onDenyPermission(permissionRationale) }
        }

        fun clear() {
            listeners.clear()
        }
    }

    companion object {
        fun newInstance(permissionRationale: PermissionRationale) = PermissionRationaleDialog().apply {
            arguments = bundleOf("rationale" to permissionRationale)
        }
    }

    @Inject
    lateinit var dataProvider: PermissionTextProvider

    private var binding: PermissionRationaleBinding? = null

    /**
     * The rationale is read from the arguments on each access rather than cached. It is null when
     * there are no arguments or no rationale, and then no text is set.
     */
    private val rationale: PermissionRationale?
        get() = arguments?.getSerializableFromBundle(
            "rationale",
            PermissionRationale::class.java
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PermissionRationaleBinding.inflate(inflater, container, false)
        this.binding = binding
        // Both references are cleared in onDestroyView, so the destroyed views do not keep
        // pointing back at this fragment.
        binding.allowButton.setOnClickListener(::onAllowClicked)
        binding.denyButton.setOnClickListener(::onDenyClicked)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            allowButton.setOnClickListener(null)
            denyButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rationale?.also {
            val context = requireContext()
            binding?.apply {
                // The binding exposes these views as nullable, so a layout that lacks one of them
                // just skips that text.
                rationaleTextView?.setText(dataProvider.getRationaleResId(context, it))
                titleView?.setText(dataProvider.getRationaleTitle(context, it))
                bodyView?.setText(dataProvider.getRationaleText(context, it))
            }
        }
    }

    private fun onAllowClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        rationale?.let {
            // The parent fragment wins over the activity. For example, if neither implements the
            // interface, the click reaches no listener, yet the dialog still closes below.
            if (parentFragment is OnAllowPermissionDialogListener) {
                (parentFragment as OnAllowPermissionDialogListener).onAllowPermission(it)
            } else if (activity is OnAllowPermissionDialogListener) {
                (activity as OnAllowPermissionDialogListener).onAllowPermission(it)
            }
        }
        // The dialog is dismissed even when the rationale is null.
        dismiss()
    }

    private fun onDenyClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        rationale?.let {
            // The same routing as allow, so a host that implements only onAllowPermission gets the
            // empty default on deny.
            if (parentFragment is OnAllowPermissionDialogListener) {
                (parentFragment as OnAllowPermissionDialogListener).onDenyPermission(it)
            } else if (activity is OnAllowPermissionDialogListener) {
                (activity as OnAllowPermissionDialogListener).onDenyPermission(it)
            }
        }
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        rationale?.let {
            if (parentFragment is OnAllowPermissionDialogListener) {
                (parentFragment as OnAllowPermissionDialogListener).onAllowPermission(it)
            } else if (activity is OnAllowPermissionDialogListener) {
                (activity as OnAllowPermissionDialogListener).onAllowPermission(it)
            }
        }
    }
}
