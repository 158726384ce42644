/*
 * Shows a dialog of checkable delete types and reports the chosen set to the parent fragment. Row
 * positions map one-to-one to allDeleteTypes, whose first entry is ALL. The checked-change
 * listener keeps selectedTypes and the ALL row consistent with the individual rows, and enables
 * the button only while something is selected. Pressing the button notifies the parent and then
 * dismisses.
 */
package app.deviceinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.dialogs.BaseDialogFragment2
import app.listitem.ListItem
import app.ui.binding.CollapsingListScreenBinding
import app.util.ZenbefenListAdapter

import cc.zenbefen.model.core.enums.DeleteType
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class DeleteDeviceDataDialogFragment : BaseDialogFragment2() {
    /**
     * The selection starts with every type, ALL included, which the listener's full-selection
     * checks compare against allDeleteTypes.size.
     */
    private val selectedTypes = allDeleteTypes.toMutableList()
    private var binding: CollapsingListScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingListScreenBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appbar, binding.root)

        binding.appbar.hideBackButton()
        binding.appbar.setNavigationOnClickListener { dismiss() }

        binding.button.setOnClickListener {
            // Only a parent fragment that implements the interface is notified; otherwise nothing
            // is reported, but the dialog still closes below.
            val listener = parentFragment
            if (listener is OnDeleteDeviceDataListener) {
                // ALL in the selection takes precedence, so a full selection goes through
                // onDeleteAllDeviceData instead of the array call.
                if (selectedTypes.contains(DeleteType.ALL)) {
                    listener.onDeleteAllDeviceData()
                } else {
                    listener.onDeleteDeviceData(selectedTypes.toTypedArray())
                }
            }
            dismiss()
        }

        binding.recyclerView.adapter = ZenbefenListAdapter().apply {
            updateItems(DeleteDeviceDataDialogFragment.items)
            // Keeps the "ALL" entry in sync with the individual delete types
            setOnCheckedChangedListenerFallback { position, isChecked ->
                val item = allDeleteTypes[position]
                // Read through the fragment's binding rather than captured, so once onDestroyView
                // has nulled binding, the calls below do nothing.
                val adapter = this@DeleteDeviceDataDialogFragment.binding?.recyclerView?.adapter as ZenbefenListAdapter?
                if (item == DeleteType.ALL) {
                    if (isChecked) {
                        deleteTypesWithoutAll.forEach {
                            adapter?.setItemChecked(allDeleteTypes.indexOf(it), true)
                        }
                        selectedTypes.clear()
                        selectedTypes.addAll(allDeleteTypes)
                    } else {
                        // Unchecking ALL clears everything only when the selection was complete;
                        // from a partial selection only ALL itself is dropped.
                        if (selectedTypes.size == allDeleteTypes.size) {
                            selectedTypes.clear()
                            deleteTypesWithoutAll.forEach {
                                adapter?.setItemChecked(allDeleteTypes.indexOf(it), false)
                            }
                        } else {
                            selectedTypes.remove(DeleteType.ALL)
                        }
                    }
                } else {
                    if (isChecked) {
                        selectedTypes.add(allDeleteTypes[position])
                        // Example: with five of the six individual types selected, adding the
                        // sixth makes the size 6, equal to deleteTypesWithoutAll.size, so ALL is
                        // added and its row checked.
                        if (selectedTypes.size == deleteTypesWithoutAll.size) {
                            selectedTypes.add(DeleteType.ALL)
                            adapter?.setItemChecked(allDeleteTypes.indexOf(DeleteType.ALL), true)
                        }
                    } else {
                        // Example: from the full selection of 7, unchecking HISTORY_DATA first
                        // removes ALL and unchecks its row, then removes HISTORY_DATA, leaving 5.
                        if (selectedTypes.size == allDeleteTypes.size) {
                            selectedTypes.remove(DeleteType.ALL)
                            adapter?.setItemChecked(allDeleteTypes.indexOf(DeleteType.ALL), false)
                        }
                        selectedTypes.remove(allDeleteTypes[position])
                    }
                }
                this@DeleteDeviceDataDialogFragment.binding?.button?.isEnabled = selectedTypes.isNotEmpty()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            appbar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    interface OnDeleteDeviceDataListener {
        fun onDeleteDeviceData(types: Array<DeleteType>)
        fun onDeleteAllDeviceData()
    }

    companion object {

        /**
         * Order fixes row positions: items uses the index as row id and the listener maps position
         * back through this array, so both must stay aligned.
         */
        private val allDeleteTypes = arrayOf(
            DeleteType.ALL,
            DeleteType.LATEST_VALUES,
            DeleteType.HISTORY_DATA,
            DeleteType.LOG_EVENTS,
            DeleteType.PROPERTY_VALUES,
            DeleteType.CONTROL_ACTIONS_LOG,
            DeleteType.ALIASES
        )

        private val deleteTypesWithoutAll = arrayOf(
            DeleteType.LATEST_VALUES,
            DeleteType.HISTORY_DATA,
            DeleteType.LOG_EVENTS,
            DeleteType.PROPERTY_VALUES,
            DeleteType.CONTROL_ACTIONS_LOG,
            DeleteType.ALIASES
        )

        /**
         * Builds a fresh array on each read, one CheckItem per type, titled by its textResId.
         */
        private val items: Array<ListItem>
            get() = allDeleteTypes.mapIndexed { index, type ->
                ListItem.CheckItem(
                    id = index,
                    titleResId = type.textResId
                )
            }.toTypedArray()
    }
}
