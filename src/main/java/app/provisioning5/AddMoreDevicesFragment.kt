/*
 * Shows a dialog with a header and two choices, to stop or to add more devices, and reports the
 * pick to the parent fragment as false or true through AddMoreDevicesResultListener. The view is
 * built in onCreateView and torn down in onDestroyView, which clears the adapter's listeners and
 * then drops the binding.
 */
package app.provisioning5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.BaseDialogFragment
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import ui.binding2.FrameRecyclerBinding

class AddMoreDevicesFragment : BaseDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView, and null outside that span.
     */
    private var binding: FrameRecyclerBinding? = null

    /**
     * Implemented by the parent fragment, which is the only receiver the click handlers check.
     */
    interface AddMoreDevicesResultListener {
        fun onAddMoreDevicesResult(addMore: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FrameRecyclerBinding.inflate(inflater, container, false)
        this.binding = binding

        val recyclerView = binding.recyclerView

        val listAdapter = ZenbefenListAdapter()
        // Each item's first argument also serves as the key that setOnListItemClickListener
        // matches below, so the two handlers bind to these same ids.
        listAdapter.updateItems(arrayOf(
            ListItem.HeaderListItem(
                ResourceIds.addMoreDevicesTitle,
                titleResId = ResourceIds.addMoreDevicesTitle
            ),
            ListItem.TitleSubtitleListItem(
                ResourceIds.noMoreDevices,
                titleResId = ResourceIds.noMoreDevices,
                subtitleResId = ResourceIds.noMoreDevicesDescription
            ),
            ListItem.TitleSubtitleListItem(
                ResourceIds.addMoreDevices,
                titleResId = ResourceIds.addMoreDevices,
                subtitleResId = ResourceIds.addMoreDevicesDescription
            )
        ))
        // If the parent fragment does not implement the listener, the click is silently ignored.
        listAdapter.setOnListItemClickListener(ResourceIds.noMoreDevices) {
            val parent = parentFragment
            if (parent is AddMoreDevicesResultListener) parent.onAddMoreDevicesResult(false)
        }
        listAdapter.setOnListItemClickListener(ResourceIds.addMoreDevices) {
            val parent = parentFragment
            if (parent is AddMoreDevicesResultListener) parent.onAddMoreDevicesResult(true)
        }
        recyclerView.adapter = listAdapter

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.adapter?.let {
            (it as ZenbefenListAdapter).clearListeners()
        }
        binding = null
    }

}
