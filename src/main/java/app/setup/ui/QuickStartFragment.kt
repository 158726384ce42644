/*
 * First-start screen where the user picks a board type and a connection type from two list-picker
 * dialogs, then sends a CreateFTEDeviceAction to the server. Choices come back through
 * onCountrySelected, which tells the dialogs apart by their tags "boards" and "connection" and
 * writes to the activity-scoped QuickStartViewModel. Observers on those LiveData values then
 * refresh both picker texts. Pressing create disables the button and shows a progress title; a
 * failed ServerResponse seen for action 106 enables it again. The back button is hidden, and the
 * app bar's navigation click finishes the activity.
 */
package app.setup.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PaddingOrientation
import app.permission2.observeServerAction
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.ui.binding6.PickerFormBinding
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.CreateFTEDeviceAction
import cc.zenbefen.model.core.device.BoardType
import cc.zenbefen.model.core.device.ConnectionType
import cc.zenbefen.shell.viewmodel.QuickStartViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.ThemeIcons

class QuickStartFragment : ConfigurationAwareFragment(), CountrySelectionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; createOrientationHelper uses !! and needs
     * a live view.
     */
    private var binding: PickerFormBinding? = null

    private val viewModel: QuickStartViewModel by activityViewModels()


    override fun createOrientationHelper(): LayoutMode {
        val scrollView = binding!!.contentLayout

        val orienter = PaddingOrientation(
            scrollView
        )
        return orienter
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val modBinding = PickerFormBinding.inflate(inflater, container, false)
        binding = modBinding

        modBinding.root.setAppBarInsetsListenerFlagged(modBinding.appBar, modBinding.contentLayout)

        modBinding.appBar.hideBackButton()
        modBinding.appBar.setNavigationOnClickListener {
            val activity = this.activity
            activity?.finish()
        }


        modBinding.icon.setIcon(ThemeIcons.getDefaultIcon())

        // The dialog opens with the picker's current text as the selection, and its "boards" tag
        // is how onCountrySelected knows which value to set.
        modBinding.pickerStart.setOnClickListener {
            val dialog: ListPickerDialog = ListPickerDialog.factory.createSortedTitles(
                getString(ResourceIds.boardPickerTitle),
                boardLabels,
                modBinding.pickerStart.getText(),
                false
            )
            dialog.show(childFragmentManager, "boards")
        }

        // Titles are resolved from the clicked view's context; the "connection" tag routes the
        // choice in onCountrySelected.
        modBinding.pickerEnd.setOnClickListener { view ->
            val dialog: ListPickerDialog =
                ListPickerDialog.factory.createSortedTitles(
                    getString(ResourceIds.connectionPickerTitle),
                    buildConnectionTitles(view.context),
                    modBinding.pickerEnd.getText(),
                    false
                )
            dialog.show(childFragmentManager, "connection")
        }

        modBinding.button.setOnClickListener {
            // Disabled so the action can't be sent twice; only a failed response re-enables it,
            // and on success it stays disabled with the progress title.
            modBinding.button.isEnabled = false
            modBinding.button.setText(ResourceIds.createButtonProgressTitle)
            sendServerAction(CreateFTEDeviceAction(viewModel.boardType.value, viewModel.connectionType.value))
        }
        return modBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val modBinding = binding
        if (modBinding != null) {
            modBinding.appBar.setNavigationOnClickListener(null)
            modBinding.pickerStart.setOnClickListener(null)
            modBinding.pickerEnd.setOnClickListener(null)
            modBinding.button.setOnClickListener(null)
        }
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again so the listener installed in onCreateView receives them for this
        // view.
        ViewCompat.requestApplyInsets(view)
        viewModel.boardType.observe(getViewLifecycleOwner()) { boardType ->
            binding?.pickerStart?.setText(boardType.label)
        }
        viewModel.connectionType.observe(getViewLifecycleOwner()) { connectionType ->
            binding?.pickerEnd?.setText(getString(connectionType.titleResId))
        }
        // Only failures are handled here; a successful response or any value that isn't a
        // ServerResponse leaves the button as it is.
        observeServerAction(106) { response ->
            if (response is ServerResponse && !response.isSuccess) {
                binding?.button?.let {
                    it.isEnabled = true
                    it.setText(ResourceIds.createButtonTitle)
                }
            }
        }
    }

    override fun onCountrySelected(tag: String?, which: Int, label: String?) {
        // A null or empty label means nothing usable was picked, so neither value changes.
        if (label == null || label.length == 0) {
            return
        }
        if ("boards" == tag) {
            // The board is looked up by its label, the same text the picker listed.
            viewModel.boardType.value = BoardType.find(label)
        } else if ("connection" == tag) {
            // The connection is taken by position, using which as an index into connectionTypes.
            viewModel.connectionType.value = connectionTypes[which]
        }
    }

    companion object {
        /**
         * Computed once, in BoardType.values() declaration order, and used as the board picker's
         * titles.
         */
        private val boardLabels: Array<String> = run {
            val allLabels: Array<BoardType> =
                BoardType.values()

            val labels: MutableList<String> = ArrayList<String>()
            for (type in allLabels) {
                labels.add(type.label)
            }
            labels.toTypedArray()
        }

        /**
         * A fixed list of four types; buildConnectionTitles and onCountrySelected both depend on
         * this order.
         */
        private val connectionTypes: Array<ConnectionType> = arrayOf(
            ConnectionType.WI_FI,
            ConnectionType.GSM,
            ConnectionType.ETHERNET,
            ConnectionType.USB
        )

        /**
         * Builds one title per entry in connectionTypes order, resolved from the given context on
         * each call.
         */
        private fun buildConnectionTitles(context: Context): Array<String> {
            return connectionTypes.map { t: ConnectionType -> context.getString(t.titleResId) }
                .toTypedArray()
        }
    }
}
