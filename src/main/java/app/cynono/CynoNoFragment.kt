/*
 * Builds and runs the settings list for a SlopeControl widget: two axes, each with a name, a
 * range, a move step and a grid step, then four named points (X1, Y1, X2, Y2), each with a min/max
 * range. buildControls turns the widget's current values into list items, and onAdapterReady
 * registers one adapter callback per editable item id that writes the edit back into the widget
 * through observeWidget. An axis range edit also pushes new bounds into the list items that depend
 * on that axis. Edits are committed to the view model on pause, and a window insets listener is
 * set on the view when it is created and cleared when it is destroyed.
 */
package app.cynono

import android.os.Bundle
import android.view.View
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.SlopeControl
import cc.zenbefen.theme.material.setInsetsListener
import cc.zenbefen.theme.material.clearInsetsListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.MinMaxNumberInputListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.listitem.ListItem.TwoNumberInputListItem
import math.MathUtils
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase

/**
 * The base class is given a one-entry data type array holding DataType.STRING; createItems and
 * buildSettingsItems cast whatever widget they receive to SlopeControl.
 */
class CynoNoFragment : OnePinSettingsBase(arrayOf(DataType.STRING)) {
    companion object {
        /**
         * Every number input built in buildControls uses this one format, so all axis, step and
         * point values are shown with FRACTION_2.
         */
        private val decimalsFormat = DecimalsFormat.FRACTION_2
    }

    /**
     * Each handler below matches one item id created in buildControls, and each one changes
     * exactly one part of the SlopeControl; an item id with no handler here would show in the list
     * but never reach the widget.
     */
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnCheckedChangedListener(ViewIds.sendOnRelease) { _: Int, checked: Boolean ->
            observeWidget { component: SlopeControl -> component.isSendOnReleaseOn = checked; false }
        }

        adapter.setOnItemStyleListener(ViewIds.xAxisName, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.xAxis.name = text; false }
            }
        })

        // The adapter sends min and max as Double and the widget stores them as Float; max is
        // written before min.
        adapter.setOnTextChangedListener(ViewIds.xAxisRange) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.xAxis.max = max.toFloat()
                component.xAxis.min = min.toFloat()
                // Keep the step and point inputs in line with the new axis range
                adapter.updateItem(ViewIds.xAxisSteps) { element: TwoNumberInputListItem ->
                    element.apply {
                        // The lower bound takes its sign from the new axis minimum: a range of
                        // -20..80 gives -0.01, a range of 0..100 gives 0.01.
                        input1Min = if (min < 0.0) -0.01 else 0.01
                        // After a range edit, the move-step ceiling comes from the new axis size
                        // rounded to a step of 1.0, as in buildControls.
                        // The grid-step input2 bounds are not touched here.
                        input1Max = MathUtils.roundToStepDouble(max - min, 1.0)
                    }
                }
                // Only the bounds of the X1 and X2 range inputs follow the axis; their current
                // minValue/maxValue and the widget's x1/x2 values are left as they are, just as
                // buildControls uses the axis min/max as these items' bounds. Example: an X range
                // edit to -20..80 sets both point inputs to accept -20..80 and sets the move-step
                // input to -0.01..100.
                adapter.updateItem(ViewIds.x1Range) { element: MinMaxNumberInputListItem ->
                    element.apply {
                        this.min = min
                        this.max = max
                    }
                }
                adapter.updateItem(ViewIds.x2Range) { element: MinMaxNumberInputListItem ->
                    element.apply {
                        this.min = min
                        this.max = max
                    }
                }
                false
            }
        }

        // The move and grid steps are registered under the input ids inside the xAxisSteps item,
        // not under xAxisSteps itself, so each of the two fields gets its own callback.
        adapter.setOnToggleChangedListener(ViewIds.xAxisMoveStep) { viewId: Int, data: Double ->
            observeWidget { component: SlopeControl -> component.xAxis.moveStep = data.toFloat(); false }
        }

        adapter.setOnToggleChangedListener(ViewIds.xAxisGridStep) { viewId: Int, data: Double ->
            observeWidget { component: SlopeControl -> component.xAxis.gridStep = data.toFloat(); false }
        }

        adapter.setOnItemStyleListener(ViewIds.yAxisName, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.yAxis.name = text; false }
            }
        })

        // Follows the same rules as the X range handler, with the Y step item and the Y1/Y2 point
        // ranges; the Y grid-step bounds also keep the values they were built with.
        adapter.setOnTextChangedListener(ViewIds.yAxisRange) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.yAxis.max = max.toFloat()
                component.yAxis.min = min.toFloat()
                // Keep the step and point inputs in line with the new axis range
                adapter.updateItem(ViewIds.yAxisSteps) { data: TwoNumberInputListItem ->
                    data.apply {
                        input1Min = if (min < 0.0) -0.01 else 0.01
                        // Example: a Y range of 10..60 gives input1Min 0.01 and a move-step
                        // ceiling taken from 60 - 10 = 50.
                        input1Max = MathUtils.roundToStepDouble(max - min, 1.0)
                    }
                }
                adapter.updateItem(ViewIds.y1Range) { data: MinMaxNumberInputListItem ->
                    data.apply {
                        this.min = min
                        this.max = max
                    }
                }
                adapter.updateItem(ViewIds.y2Range) { data: MinMaxNumberInputListItem ->
                    data.apply {
                        this.min = min
                        this.max = max
                    }
                }
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.yAxisMoveStep) { viewId: Int, data: Double ->
            observeWidget { component: SlopeControl -> component.yAxis.moveStep = data.toFloat(); false }
        }

        adapter.setOnToggleChangedListener(ViewIds.yAxisGridStep) { viewId: Int, data: Double ->
            observeWidget { component: SlopeControl -> component.yAxis.gridStep = data.toFloat(); false }
        }

        // The four point name handlers write only the name of their own point (x1, y1, x2 or y2).
        adapter.setOnItemStyleListener(ViewIds.x1Name, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.x1.name = text; false }
            }
        })

        // A point range edit changes only that point's min and max in the widget; no other list
        // item takes its bounds from a point, so nothing else is refreshed.
        adapter.setOnTextChangedListener(ViewIds.x1Range) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.x1.max = max.toFloat()
                component.x1.min = min.toFloat()
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.y1Name, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.y1.name = text; false }
            }
        })

        adapter.setOnTextChangedListener(ViewIds.y1Range) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.y1.max = max.toFloat()
                component.y1.min = min.toFloat()
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.x2Name, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.x2.name = text; false }
            }
        })

        adapter.setOnTextChangedListener(ViewIds.x2Range) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.x2.max = max.toFloat()
                component.x2.min = min.toFloat()
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.y2Name, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, text: String, dataObject: String?) {
                observeWidget { component: SlopeControl -> component.y2.name = text; false }
            }
        })

        adapter.setOnTextChangedListener(ViewIds.y2Range) { viewId: Int, min: Double, max: Double ->
            observeWidget { component: SlopeControl ->
                component.y2.max = max.toFloat()
                component.y2.min = min.toFloat()
                false
            }
        }
    }

    /**
     * Both list-building entry points delegate to buildControls, so they produce the same items; a
     * widget that is not a SlopeControl makes the cast throw ClassCastException.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return this.buildControls(widget as SlopeControl)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildControls(widget as SlopeControl)
    }

    /**
     * Appends, after the base class items, a send-on-release switch, then the X axis section
     * (header, name, range, steps), the Y axis section in the same order, a points header, and a
     * name plus a range for X1, Y1, X2 and Y2. It calls super.buildSettingsItems, because calling
     * this class's own buildSettingsItems would call buildControls again and recurse without end.
     * The axis range inputs are fixed to 0..100 and show the widget's values. The step ceilings
     * come from the axis size rounded to a step of 1.0, with the grid step using half the size, so
     * a size of 100 gives 100 for the move step and 50 for the grid step. The point range inputs
     * take the current axis min and max as their bounds.
     */
    fun buildControls(widget: SlopeControl): Array<ListItem> {
        return super.buildSettingsItems(widget)
            .plus(
                TitleSwitchListItem(
                    id = ViewIds.sendOnRelease, titleResId = ResourceIds.sendOnReleaseTitle,
                    isChecked = widget.isSendOnReleaseOn
                )
            )
            .plus(
                HeaderListItem(id = ViewIds.xAxisHeader, title = this.getString(ResourceIds.axisHeaderFormat, "X"))
            )
            .plus(
                TextInputListItem(
                    id = ViewIds.xAxisName, hint = this.getString(ResourceIds.axisNameHintFormat, "X"),
                    value = widget.xAxis.name
                )
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.xAxisRange, minTitle = this.getString(ResourceIds.minTitleFormat, "X"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "X"),
                    min = 0.0, max = 100.0, minValue = widget.xAxis.min.toDouble(), maxValue = widget.xAxis.max.toDouble(),
                    decimalsFormat = decimalsFormat
                )
            )
            .plus(
                TwoNumberInputListItem(
                    id = ViewIds.xAxisSteps, input1Id = ViewIds.xAxisMoveStep,
                    input1Title = this.getString(ResourceIds.moveStepTitleFormat, "X"),
                    input1Min = if (widget.xAxis.min < 0.0f) -0.01 else 0.01,
                    input1Max = MathUtils.roundToStep(widget.xAxis.size, 1.0f).toDouble(),
                    input1Format = decimalsFormat, input1Value = widget.xAxis.moveStep.toDouble(),
                    input2Id = ViewIds.xAxisGridStep, input2Title = this.getString(ResourceIds.gridStepTitleFormat, "X"),
                    input2Min = 0.01, input2Max = MathUtils.roundToStep(widget.xAxis.size / 2.0f, 1.0f).toDouble(),
                    input2Format = decimalsFormat, input2Value = widget.xAxis.gridStep.toDouble()
                )
            )
            .plus(
                HeaderListItem(id = ViewIds.yAxisHeader, title = this.getString(ResourceIds.axisHeaderFormat, "Y"))
            )
            .plus(
                TextInputListItem(
                    id = ViewIds.yAxisName, hint = this.getString(ResourceIds.axisNameHintFormat, "Y"),
                    value = widget.yAxis.name
                )
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.yAxisRange, minTitle = this.getString(ResourceIds.minTitleFormat, "Y"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "Y"),
                    min = 0.0, max = 100.0, minValue = widget.yAxis.min.toDouble(), maxValue = widget.yAxis.max.toDouble(),
                    decimalsFormat = decimalsFormat
                )
            )
            .plus(
                TwoNumberInputListItem(
                    id = ViewIds.yAxisSteps, input1Id = ViewIds.yAxisMoveStep,
                    input1Title = this.getString(ResourceIds.moveStepTitleFormat, "Y"),
                    input1Min = if (widget.yAxis.min < 0.0f) -0.01 else 0.01,
                    input1Max = MathUtils.roundToStep(widget.yAxis.size, 1.0f).toDouble(),
                    input1Format = decimalsFormat, input1Value = widget.yAxis.moveStep.toDouble(),
                    input2Id = ViewIds.yAxisGridStep, input2Title = this.getString(ResourceIds.gridStepTitleFormat, "Y"),
                    input2Min = 0.01, input2Max = MathUtils.roundToStep(widget.yAxis.size / 2.0f, 1.0f).toDouble(),
                    input2Format = decimalsFormat, input2Value = widget.yAxis.gridStep.toDouble()
                )
            )
            .plus(HeaderListItem(id = ViewIds.pointsHeader, titleResId = ResourceIds.pointsHeaderTitle))
            .plus(
                TextInputListItem(id = ViewIds.x1Name, label = "X1", value = widget.x1.name)
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.x1Range, minTitle = this.getString(ResourceIds.minTitleFormat, "X1"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "X1"),
                    min = widget.xAxis.min.toDouble(), max = widget.xAxis.max.toDouble(),
                    minValue = widget.x1.min.toDouble(), maxValue = widget.x1.max.toDouble(), decimalsFormat = decimalsFormat
                )
            )
            .plus(
                TextInputListItem(id = ViewIds.y1Name, label = "Y1", value = widget.y1.name)
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.y1Range, minTitle = this.getString(ResourceIds.minTitleFormat, "Y1"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "Y1"),
                    min = widget.yAxis.min.toDouble(), max = widget.yAxis.max.toDouble(),
                    minValue = widget.y1.min.toDouble(), maxValue = widget.y1.max.toDouble(), decimalsFormat = decimalsFormat
                )
            )
            .plus(
                TextInputListItem(id = ViewIds.x2Name, label = "X2", value = widget.x2.name)
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.x2Range, minTitle = this.getString(ResourceIds.minTitleFormat, "X2"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "X2"),
                    min = widget.xAxis.min.toDouble(), max = widget.xAxis.max.toDouble(),
                    minValue = widget.x2.min.toDouble(), maxValue = widget.x2.max.toDouble(), decimalsFormat = decimalsFormat
                )
            )
            .plus(
                TextInputListItem(id = ViewIds.y2Name, label = "Y2", value = widget.y2.name)
            )
            .plus(
                MinMaxNumberInputListItem(
                    id = ViewIds.y2Range, minTitle = this.getString(ResourceIds.minTitleFormat, "Y2"),
                    maxTitle = this.getString(ResourceIds.maxTitleFormat, "Y2"),
                    min = widget.yAxis.min.toDouble(), max = widget.yAxis.max.toDouble(),
                    minValue = widget.y2.min.toDouble(), maxValue = widget.y2.max.toDouble(), decimalsFormat = decimalsFormat
                )
            )
    }

    /**
     * getView() can return null here, so the clear call is skipped in that case; the listener is
     * removed before super.onDestroyView, pairing the setInsetsListener call in onViewCreated.
     */
    override fun onDestroyView() {
        getView()?.clearInsetsListener()
        super.onDestroyView()
    }

    /**
     * The base class pause handling runs first, and the commit follows it.
     */
    override fun onPause() {
        super.onPause()

        // The edits are saved on every pause.
        viewModel.commitWidgetEdits()
    }

    /**
     * The insets listener is attached only after super.onViewCreated has set up the view, and
     * onDestroyView removes it again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }
}
