/*
 * Builds and wires the settings list for an icon-button tile. When the view model's constructor
 * settings enable analytics support, setupAdapter registers listeners that turn the enabled switch
 * and the three title fields into actions passed to setAction. buildTiles appends the matching
 * analytics rows under the same flag. Both item-building overrides go through buildTiles, which
 * casts the template to IconButtonTileTemplate, so any other template type throws
 * ClassCastException.
 */
package app.dashboard.tiles2

import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate

class IconButtonTileFeature : TileHiltBase(TileMode.ICON_BUTTON) {
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // The same flag guards buildTiles, so listeners are only registered when the analytics
        // rows they listen to are also built.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, checked ->
                setAction(
                    SetEnabledAction(
                        checked
                    )
                )
            }
            // The title listeners ignore the position and the third argument and forward only the
            // new text.
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(i: Int, value: String, s: String?) {
                    setAction(SetTitleAction(value))
                }
            })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOn, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(i: Int, value: String, s: String?) {
                    setAction(SetTitleOnAction(value))
                }
            })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOff, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(i: Int, value: String, s: String?) {
                    setAction(SetTitleOffAction(value))
                }
            })
        }
    }

    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return buildTiles(template as IconButtonTileTemplate)
    }

    override fun buildButtonControls(template: AbstractButtonTileTemplate): Array<ListItem> {
        return buildTiles(template as IconButtonTileTemplate)
    }

    fun buildTiles(template: IconButtonTileTemplate): Array<ListItem> {
        // This must call the base implementation: calling this class's own buildButtonControls
        // would loop back into buildTiles forever.
        val items = super.buildButtonControls(template)
        return if (viewModel.constructorSettings.analyticsSupport) {
            // The first flag is true for every interaction except PAGE. The second comes from the
            // template's push mode.
            items + template.analytics.buttonAnalyticsItems(
                template.getInteraction() != Interaction.PAGE,
                template.isPushMode()
            )
        } else {
            items
        }
    }

}
