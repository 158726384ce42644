/*
 * Builds the settings list for the icon dimmer tile and wires the analytics editors into it. The
 * list is the base dimmer controls, with analytics rows appended only when the constructor
 * settings enable analytics support. The same flag gates listener registration in setupAdapter, so
 * the rows and their handlers appear together. Each handler edits the IconDimmerTileTemplate
 * inside a setAction lambda that receives the template.
 */
package app.weltera.icondimmer

import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.weltera.Interaction
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.AbstractDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate

class IconDimmerTile : TileFragmentBase(TileMode.ICON_DIMMER) {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        if (viewModel.constructorSettings.analyticsSupport) {
            // Toggling analytics updates the existing analytics object, or creates a
            // ButtonOrSwitchAnalytics holding the new value when the template has none, so the
            // first toggle is what brings analytics into existence.
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, newValue ->
                setAction<IconDimmerTileTemplate> {
                    it.analytics?.enabled = newValue
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(newValue)
                    }
                    true
                }
            }
            // The three title handlers use a safe call, so text typed while the template has no
            // analytics object is not stored anywhere.
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(itemId: Int, newValue: String, @Suppress("UNUSED_PARAMETER") extraString: String?) {
                        setAction<IconDimmerTileTemplate> {
                            it.analytics?.title = newValue
                            false
                        }
                    }
                })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOn,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(itemId: Int, newValue: String, @Suppress("UNUSED_PARAMETER") extraString: String?) {
                        setAction<IconDimmerTileTemplate> {
                            it.analytics?.titleOn = newValue
                            false
                        }
                    }
                })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOff,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(itemId: Int, newValue: String, @Suppress("UNUSED_PARAMETER") extraString: String?) {
                        setAction<IconDimmerTileTemplate> {
                            it.analytics?.titleOff = newValue
                            false
                        }
                    }
                })
        }
    }

    /**
     * Both list builders cast to IconDimmerTileTemplate and delegate to createSettingsItems, so
     * the tile yields the same rows whichever of the two is called.
     */
    override fun buildItems(template: TileTemplate): Array<ListItem> {
        return createSettingsItems(template as IconDimmerTileTemplate)
    }

    override fun buildDimmerControls(template: AbstractDimmerTileTemplate): Array<ListItem> {
        return createSettingsItems(template as IconDimmerTileTemplate)
    }

    fun createSettingsItems(template: IconDimmerTileTemplate): Array<ListItem> {
        // This calls the base implementation directly, because this class's own
        // buildDimmerControls override routes back here and would recurse.
        val settings = super.buildDimmerControls(template)
        return if (viewModel.constructorSettings.analyticsSupport) {
            // The first flag is true for every interaction except PAGE, and the second is true
            // only for STEP: STEP passes true and true, PAGE passes false and false, and any other
            // interaction passes true and false.
            settings + template.analytics.buttonAnalyticsItems(
                    template.interaction != Interaction.PAGE,
                    template.interaction == Interaction.STEP,
                    ResourceIds.Qi
                )
        } else {
            settings
        }
    }
}
