/*
 * Shows a live preview of an icon-button group tile and keeps that preview in step with the
 * template that the view model holds. createTileLayout builds a BrilaTiaLayout and attaches one
 * lazily created value listener. When the layout reports a change and the template is not in push
 * mode, the item key is written into the template's button data stream and the tile is redrawn.
 * Binding applies the on and off state styles, then selects the tile according to whether that
 * stream currently reads as on.
 */
package brilatia

import android.content.Context
import android.widget.FrameLayout
import app.hilt.fragment3.BaseGroupTemplatePreviewFragment
import cc.zenbefen.dashboard.views.weltera.group.BaseGroupLayout
import cc.zenbefen.dashboard.views.weltera.group.GroupValueListener
import cc.zenbefen.dashboard.views.weltera.group.BrilaTiaLayout
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper

class BrilaTiaTile : BaseGroupTemplatePreviewFragment<BaseGroupLayout, GroupTemplate>(GroupMode.ICON_BUTTON) {

    /**
     * Because of lazy there is one listener per fragment, and the view model is only read when an
     * event actually arrives.
     */
    private val listener by lazy {
        object : GroupValueListener {
            override fun onValueChanged(slot: Int, value: Int, itemKey: String?) {
                // Events are dropped when no template is loaded yet or when the loaded template is
                // not a BrilaTiaTemplate.
                val template = viewModel.templateStatus.value ?: return
                if (template !is BrilaTiaTemplate) return

                // In push mode nothing is stored, so the preview keeps its selection; only
                // toggle-style templates record the tapped item.
                if (!template.isPushMode) {
                    with(template.buttonDataStream) {
                        setValue(itemKey)
                    }
                    // The cast holds only for layouts made by createTileLayout, and rebinding
                    // makes setSelection read the value just stored.
                    bindIconButtonTemplate(tileLayout as BrilaTiaLayout, template)
                }
            }
        }
    }

    override fun createTileLayout(context: Context, parent: FrameLayout): BrilaTiaLayout {
        return BrilaTiaLayout(context).apply {
            onGroupControlDataStreamChangedListener = this@BrilaTiaTile.listener
        }
    }

    override fun onTileLayoutRemoved(tileLayout: BaseGroupLayout) {
        unbindLayout(tileLayout as BrilaTiaLayout)
    }

    override fun bindTemplate(tileLayout: BaseGroupLayout, template: GroupTemplate) {
        bindIconButtonTemplate(tileLayout as BrilaTiaLayout, template as BrilaTiaTemplate)
    }

    fun unbindLayout(tileLayout: BrilaTiaLayout) {
        super.onTileLayoutRemoved(tileLayout)
        // This runs after the base removal and detaches the listener, so a removed layout can no
        // longer write into the template.
        tileLayout.onGroupControlDataStreamChangedListener = null
    }

    fun bindIconButtonTemplate(tileLayout: BrilaTiaLayout, template: BrilaTiaTemplate) {
        super.bindTemplate(tileLayout, template)

        tileLayout.setStateOn(template.stateOn)
        tileLayout.setStateOff(template.stateOff)

        // Selection is derived from the stream's current value rather than kept separately, so
        // every rebind recomputes it.
        tileLayout.setSelection(ButtonSwitchValueHelper.isStateOn(template.buttonDataStream))
    }
}
