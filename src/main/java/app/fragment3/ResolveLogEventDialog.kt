/*
 * Shows a dialog where the user enters a comment and resolves the log event held in the
 * activity-scoped DeviceTimelineViewModel. Comment text goes into viewModel.commentData on every
 * validation change, so it survives view recreation and is restored in onViewCreated. The app-bar
 * action sends a ResolveLogEventAction built from resolveEventData and the comment, then
 * dismisses. Dismissal hides the keyboard and clears the comment.
 */
package app.fragment3

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.permission2.hideInputKeyboard
import app.permission2.sendServerAction
import app.permission2.showInputKeyboard
import app.resources3.ViewIds
import app.resources5.ResourceIds
import app.ui.binding8.CollapsingInputBinding
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class ResolveLogEventDialog: HiltComponentFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so the !! accesses are only valid between
     * those two calls.
     */
    private var binding: CollapsingInputBinding? = null
    private val viewModel by activityViewModels<DeviceTimelineViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CollapsingInputBinding.inflate(inflater, container, false)
        binding!!.root.setAppBarInsetsListenerFlagged(binding!!.appbar, binding!!.linearLayout)
        binding!!.appbar.hideBackButton()
        binding!!.appbar.setNavigationOnClickListener {
            dismiss()
        }

        binding!!.appbar.setTitle(ResourceIds.resolveEventTitle)
        binding!!.appbar.addPrimaryTextAction(ViewIds.actionResolve, ResourceIds.resolveEventAction)

        binding!!.appbar.onActionClick = {
            resolveLogEvent()
        }

        binding!!.inputLayout.setOnTextValidationChanged { text, _ ->
            viewModel.commentData.value = text
        }
        return binding!!.root
    }

    /**
     * Only sends when an event is selected; with no event it just dismisses.
     */
    private fun resolveLogEvent() {
        viewModel.resolveEventData.value?.let {
            sendServerAction(ResolveLogEventAction(it, viewModel.commentData.value))
        }
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            // Listeners are cleared so the app bar drops its references to this fragment once the
            // view is gone.
            appbar.setNavigationOnClickListener(null)
            appbar.onActionClick = null
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the insets listener set in onCreateView run for the new view.
        ViewCompat.requestApplyInsets(view)
        binding?.inputLayout?.setText(viewModel.commentData.value)
    }

    override fun onResume() {
        super.onResume()
        showInputKeyboard(binding?.inputLayout)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideInputKeyboard(binding?.inputLayout)
        // Cleared so the next dialog opening does not start with this comment.
        viewModel.commentData.value = null
    }
}
