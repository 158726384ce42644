/*
 * Lets the user pick a group mode from a fixed list in a search dialog with no header. The initial
 * selection comes from the "selection" argument that newInstance sets, and it seeds the adapter's
 * highlight. Picking a non-null mode moves the highlight and reports the mode to the hosting
 * activity if the activity implements the selection listener. The dialog has no title, uses the
 * theme from the primary attribute and adds spacing between list items.
 */
package app.hilt.fragment3

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.decoration.PlanItemSpacingDecoration
import app.dialogs.SearchDialog
import app.dialogs.getPrimaryAttr
import app.weltera.group.GroupAdapter
import app.res3.DimenIds
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.widget.weltera.GroupMode

class SelectGroupModeDialogFragment :
        SearchDialog<GroupMode, RecyclerView.ViewHolder>() {

    interface OnGroupModeSelectionListener {
        fun onGroupModeSelected(groupMode: GroupMode)
    }

    override fun getTitle(): String = getString(ResourceIds.group_mode_hint)

    override val isHeaderShown: Boolean get() = false

    override fun getInitialSelection(): GroupMode? {
        return arguments?.getSerializableFromBundle("selection", GroupMode::class.java)
    }

    companion object {

        /**
         * Only these two modes are offered. The array is shared by all instances and returned
         * as-is by getItems.
         */
        private val groupModes = arrayOf<GroupMode?>(GroupMode.ICON_BUTTON, GroupMode.SWITCH_3LABELS)

        /**
         * Stores the mode under the same "selection" key that getInitialSelection reads.
         */
        fun newInstance(selection: GroupMode?): SelectGroupModeDialogFragment {
            return SelectGroupModeDialogFragment().apply {
                arguments = bundleOf(
                    "selection" to selection
                )
            }
        }
    }

    override fun getItems(): Array<GroupMode?> {
        return groupModes
    }

    override fun createAdapter(showHeader: Boolean): SearchDialog.SearchDialogAdapter<GroupMode> {
        // showHeader is ignored; the adapter starts with the argument's mode highlighted.
        return GroupAdapter(getInitialSelection())
    }

    override fun onListReady(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(
            PlanItemSpacingDecoration(
                resources.getDimensionPixelSize(DimenIds.spacing_normal)
            )
        )
    }

    /**
     * Null items are ignored. A chosen mode is highlighted first and then reported, and it is
     * reported only when the activity implements the listener.
     */
    override fun onItemSelected(position: Int, item: GroupMode?) {
        if (item == null) {
            return
        }

        val adapter = getAdapter() as GroupAdapter
        adapter.setSelectedMode(item)

        val activity = activity
        if (activity is OnGroupModeSelectionListener) {
            activity.onGroupModeSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate and before the dialog is built, so the no-title style and
        // the primary theme apply to it.
        setStyle(STYLE_NO_TITLE, getPrimaryAttr(requireContext()))
    }
}
