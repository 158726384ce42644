/*
 * Edits an image-labels tile template through a settings list. The list holds three data-stream
 * picker rows and, optionally, analytics controls, and user changes go back into the template
 * through setAction. Clicking a picker row hides the keyboard and launches a stream-selection
 * contract tagged with that row's view id. The result callbacks map the id back to a slot in
 * dataStreams, where each streamSelectorN goes to index N. The launcher is registered in onCreate,
 * ahead of any click that can launch it. Analytics list items and their listeners are added only
 * when constructor settings enable analytics support.
 */
package app.imagelabels

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.template.tile.DataStreamTemplateFragment
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class ImageLabelsTileFragment : DataStreamTemplateFragment(TileMode.IMAGE_LABELS) {

    /**
     * Both callbacks compare their first argument with the same ids passed as tag in updateStream.
     * getOrNull makes an absent slot a silent no-op, so with only two dataStreams entries a pick
     * for streamSelector2 changes nothing.
     */
    private val streamUpdater: DataStreamSelectLauncher = DataStreamSelectLauncher(
        onSelected = { viewId, _, dataStream ->
            setAction<ImageLabelsTileTemplate> {
                if (viewId == ViewIds.streamSelector2) {
                    it.dataStreams.getOrNull(2)?.set(dataStream)
                } else if (viewId == ViewIds.streamSelector0) {
                    it.dataStreams.getOrNull(0)?.set(dataStream)
                } else if (viewId == ViewIds.streamSelector1) {
                    it.dataStreams.getOrNull(1)?.set(dataStream)
                }
                true
            }
        },
        onCleared = { viewId ->
            setAction<ImageLabelsTileTemplate> {
                if (viewId == ViewIds.streamSelector2) {
                    it.dataStreams.getOrNull(2)?.reset()
                } else if (viewId == ViewIds.streamSelector0) {
                    it.dataStreams.getOrNull(0)?.reset()
                } else if (viewId == ViewIds.streamSelector1) {
                    it.dataStreams.getOrNull(1)?.reset()
                }
                true
            }
        }
    )

    /**
     * Hiding the keyboard first clears focus from any analytics title input before the picker
     * opens. productId falls back to 0 when no template is loaded, and streamId preselects the
     * slot's current stream or is null for an empty slot.
     */
    private fun updateStream(viewId: Int, types: Array<DataType>, streamId: Int?) {
        val view = requiredBinding.root
        view.hideKeyboardAndFocus()
        streamUpdater.launch(
            tag = viewId,
            productId = imageLabelsTemplate()?.productId ?: 0,
            dataTypes = types,
            dataStreamIdSel = streamId
        )
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Slot 2 only offers INT and DOUBLE streams (basicTypes), while slots 0 and 1 also accept
        // ENUM and STRING (allTypes).
        adapter.setOnListItemClickListener(ViewIds.streamSelector2) {
            val streamId = imageLabelsTemplate()?.dataStreams?.getOrNull(2)?.id
            updateStream(ViewIds.streamSelector2, basicTypes, streamId)
        }
        adapter.setOnListItemClickListener(ViewIds.streamSelector0) {
            val streamId = imageLabelsTemplate()?.dataStreams?.getOrNull(0)?.id
            updateStream(ViewIds.streamSelector0, allTypes, streamId)
        }
        adapter.setOnListItemClickListener(ViewIds.streamSelector1) {
            val streamId = imageLabelsTemplate()?.dataStreams?.getOrNull(1)?.id
            updateStream(ViewIds.streamSelector1, allTypes, streamId)
        }

        // The same analyticsSupport flag also gates the analytics items in buildImageLabelOptions,
        // so listeners exist only when their rows do.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabledSwitch) { _: Int, isChecked: Boolean ->
                setAction<ImageLabelsTileTemplate> {
                    // Analytics is created on the first switch toggle. Until then the title inputs
                    // below write through a null-safe call and their text is dropped.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(
                            enabled = isChecked
                        )
                    } else {
                        it.analytics?.enabled = isChecked
                    }
                    true
                }
            }

            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitleInput,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(viewId: Int, value: String, spec: String?) {
                        // Each title field writes its text straight into the matching analytics
                        // property on every change, with no trimming or validation.
                        setAction<ImageLabelsTileTemplate> {
                            it.analytics?.title = value
                            false
                        }
                    }
                })

            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitleOnInput,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(viewId: Int, value: String, spec: String?) {
                        setAction<ImageLabelsTileTemplate> {
                            it.analytics?.titleOn = value
                            false
                        }
                    }
                })

            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitleOffInput,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(viewId: Int, value: String, spec: String?) {
                        setAction<ImageLabelsTileTemplate> {
                            it.analytics?.titleOff = value
                            false
                        }
                    }
                })
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        // The cast requires an ImageLabelsTileTemplate and throws ClassCastException for any other
        // TileTemplate subtype.
        val imageLabelsTemplate = template as ImageLabelsTileTemplate
        return buildImageLabelOptions(imageLabelsTemplate)
    }

    fun buildImageLabelOptions(template: ImageLabelsTileTemplate): Array<ListItem> {
        // Base-class items come first, followed by a data-streams header with id -1.
        val options = super.buildItems(template).plus(
            ListItem.HeaderListItem(
                -1,
                titleResId = ResourceIds.dataStreamsHeader
            )
        )

        // Rows appear as slot 2, slot 0, then slot 1. Slot 2 carries the plain stream title, while
        // slots 0 and 1 are shown as numbers 1 and 2 (index plus one). A missing slot looks up
        // stream id 0.
        val streamOptions = options
            .plus(
                getDataStream(template.dataStreams.getOrNull(2)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.streamSelector2,
                    labelResId = ResourceIds.streamTitle,
                )
            )
            .plus(
                getDataStream(template.dataStreams.getOrNull(0)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.streamSelector0,
                    label = getString(
                        ResourceIds.labelFormat,
                        getString(ResourceIds.streamNumberFormat, 1)
                    )
                )
            )
            .plus(
                getDataStream(template.dataStreams.getOrNull(1)?.id ?: 0).createDataStreamItem(
                    id = ViewIds.streamSelector1,
                    label = getString(
                        ResourceIds.labelFormat,
                        getString(ResourceIds.streamNumberFormat, 2)
                    )
                )
            )

        // The analytics rows are appended last, built from the template's current analytics value,
        // which may be null before the switch is first toggled.
        return if (viewModel.constructorSettings.analyticsSupport) {
            streamOptions.plus(buttonAnalyticsItems(template.analytics, true, 0, ResourceIds.analytics_enable_title,
                ResourceIds.analytics_title_on, ResourceIds.analytics_title_off, ResourceIds.analytics_time_title))
        } else {
            streamOptions
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens once per fragment creation, after the superclass setup, so clicks
        // wired in setupAdapter can launch the picker.
        streamUpdater.register(this)
    }

    /**
     * This returns null when modeTemplate is null, but a non-null template of another type makes
     * the cast throw.
     */
    private fun imageLabelsTemplate(): ImageLabelsTileTemplate? =
        modeTemplate as ImageLabelsTileTemplate?

    companion object {
        // The type filters are shared by every instance and are only read when passed as dataTypes
        // to the picker.
        private val allTypes = arrayOf(DataType.INT, DataType.DOUBLE, DataType.ENUM, DataType.STRING)
        private val basicTypes = arrayOf(DataType.INT, DataType.DOUBLE)
    }
}
