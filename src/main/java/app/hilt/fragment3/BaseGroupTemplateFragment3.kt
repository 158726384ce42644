/*
 * Shows a group template as a two-item list and links it to the activity-scoped data stream list
 * view model. While that stream list is still loading, showing a template first asks the view
 * model to select the first product id collected from the template. Once the list state becomes
 * Available, the observer shows the current template again. The adapter hooks send edit-item
 * clicks to the hosting activity and write untagged title edits into the template's name.
 */
package app.hilt.fragment3

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.getDashboardRepository
import app.res.ViewIds
import app.res.collectProductIds
import app.res.createGroupItem
import app.res.createGroupLabelItem
import app.templates.DataStreamListState
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate

abstract class BaseGroupTemplateFragment3(mode: GroupMode) :
    BaseGroupTemplateListFragment<GroupTemplate>(mode) {

    private val viewModel by activityViewModels<DataStreamListConstructorViewModel>()

    override fun showTemplate(template: GroupTemplate) {
        // Selection is requested only in the Loading state. When the observer in onViewCreated
        // calls back here after the state turns Available, this branch is skipped, so the request
        // is not sent twice.
        if (viewModel.getUiStateLiveData().value is DataStreamListState.Loading) {
            val dataStreamIds = template.collectProductIds(getDashboardRepository().welteRa)
            // A null or empty id list gives -1 as the stream id, and every DataType value is
            // passed along.
            viewModel.selectDataStreams(
                dataStreamIds?.firstOrNull() ?: -1,
                DataType.values()
            )
        }
        super.showTemplate(template)
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.editItem) {
            val activity = activity
            // Clicks do nothing unless the hosting activity implements the edit listener.
            if (activity is EditGroupTemplateFragment2.OnEditTemplateListener) {
                activity.onEditRequested()
            }
        }
        adapter.setOnItemStyleListener(ViewIds.etTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(itemId: Int, text: String, tag: String?) {
                // Only edits with a null or empty tag rename the template; title edits that carry
                // a tag are ignored here.
                if (tag.isNullOrEmpty()) {
                    templateViewModel.updateTemplate {
                        it.name = text
                        false
                    }
                }
            }
        })
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return arrayOf(
            createGroupItem(template),
            createGroupLabelItem(template, requireContext())
        )
    }

    /**
     * Looks up the view model's stream that has the same pin as the given stream, treating a
     * missing pin type as VIRTUAL. A null input returns null without any lookup.
     */
    fun resolveDataStream(stream: DataStream?): DataStream? {
        return if (stream == null) {
            null
        } else {
            viewModel.findDataStreamByPin(stream.pinType ?: PinType.VIRTUAL, stream.pinIndex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the view lifecycle and ignores every state except Available. It
        // also does nothing while no template is current.
        viewModel.getUiStateLiveData().observe(viewLifecycleOwner) {
            if (it is DataStreamListState.Available) {
                val template = templateViewModel.currentTemplate.value
                if (template != null) {
                    showTemplate(template)
                }
            }
        }
    }

}
