/*
 * Step widget variant on the arrows layout whose button labels become skip forward and skip behind
 * when arrows are on, and plus and minus otherwise.
 */
package app.dashboard.widget

import app.resources5.ResourceIds
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.model.core.widget.controllers.AbstractStep

class StepArrowsButtonWidget : StepButtonWidget(LayoutIds.widget_step_arrows) {

    override fun getButtonText(widget: AbstractStep, isUp: Boolean): Int {
        return if (widget.isArrowsOn) {
            if (isUp) ResourceIds.label_skip_forward else ResourceIds.label_skip_behind
        } else {
            if (isUp) ResourceIds.label_plus_button else ResourceIds.label_minus_button
        }
    }
}
