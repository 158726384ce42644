/*
 * Binds a two-button step control in which both buttons share one StepSliderClickHandler as their
 * click listener. That handler receives the event listener, dashboard type and stream mapper
 * forwarded from the adapter. bindContent looks up the buttons and attaches the handler,
 * bindWidget pushes labels, colours and step settings for the current AbstractStep, and onRecycle
 * clears the handler and detaches both buttons.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.grid.DataStreamMap
import app.resources5.ResourceIds
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetStepButton
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractStep

open class StepButtonWidget(layoutRes: Int) : BaseWidgetAdapter(layoutRes) {

    private val stepController = StepSliderClickHandler()
    private var leftButton: WidgetStepButton? = null
    private var rightButton: WidgetStepButton? = null

    constructor() : this(LayoutIds.widget_step)

    override fun onBindExtras(view: View, eventsListener: DashboardEventListener?) {
        super.onBindExtras(view, eventsListener)
        stepController.setListener(eventsListener)
    }

    override fun setDashBoardType(dashBoardType: DashBoardType) {
        super.setDashBoardType(dashBoardType)
        stepController.setDashboardType(dashBoardType)
    }

    /**
     * The mapper is handed over here and again in bindContent, so the handler holds the latest
     * value whichever of the two runs last.
     */
    override fun setValueStreamMapper(helper: DataStreamMap?) {
        super.setValueStreamMapper(helper)
        stepController.setHelper(helper)
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        // A widget that is not an AbstractStep fails here with a ClassCastException.
        widget as AbstractStep

        leftButton?.setText(getButtonText(widget, false))
        leftButton?.setDualTextColors(
            widget.themeColor.lightColor,
            widget.themeColor.darkColor
        )
        rightButton?.setText(getButtonText(widget, true))
        rightButton?.setDualTextColors(
            widget.themeColor.lightColor,
            widget.themeColor.darkColor
        )

        // The handler is configured from the widget: the step size, decimal formatting when
        // isSendStep is true, and the cycle flag from isLoopOn.
        stepController.bind(widget, widget.step)
        stepController.setUseDecimalFormat(widget.isSendStep())
        stepController.setCycle(widget.isLoopOn)
    }

    /**
     * The left button asks with isUp false and the right button with true; the results are string
     * resource ids.
     */
    protected open fun getButtonText(widget: AbstractStep, isUp: Boolean): Int {
        return if (widget.isArrowsOn) {
            if (isUp) ResourceIds.label_step_up else ResourceIds.label_step_down
        } else {
            if (isUp) ResourceIds.label_plus_button else ResourceIds.label_minus_button
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        leftButton = view.findViewById(ViewIds.left_button)
        rightButton = view.findViewById(ViewIds.right_button)

        leftButton?.setOnClickListener(stepController)
        rightButton?.setOnClickListener(stepController)
        stepController.setHelper(valueStreamMapper)
    }

    override fun onRecycle(view: View) {
        stepController.clear()
        leftButton?.setOnClickListener(null)
        rightButton?.setOnClickListener(null)
        leftButton = null
        rightButton = null
    }
}
