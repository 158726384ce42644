/*
 * Turns a saved automation's data-stream trigger into the editor's list of condition items and the
 * id of the selected one. All three pieces of state (stream info under "ds", the item array under
 * "items", the selected id under "selection") are held in the SavedStateHandle, so they survive
 * process recreation. bindAutomation first maps the stream's automation type and the condition's
 * class to a selection id. It then rebuilds the items only when the stream info differs from the
 * stored one or the list is empty, seeding each item with the stored condition's value. A rule
 * that is not a data-stream rule, or a stream whose info cannot be found, leaves only the Any and
 * Changed items.
 */
package app.automation.editor

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AnyItem
import app.automation.state.ChangedItem
import app.automation.state.ComparisonItem
import app.automation.state.EnumItem
import app.automation.state.IntItem
import app.automation.state.RangeItem
import app.automation.state.TextItem
import app.automation.state.ToggleItem
import app.automation.state.TypedItem
import app.automation.res.ViewIds
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.condition.BaseDoubleValueAutomationCondition
import cc.zenbefen.model.core.automation.condition.Between
import cc.zenbefen.model.core.automation.condition.Equal
import cc.zenbefen.model.core.automation.condition.GreaterThan
import cc.zenbefen.model.core.automation.condition.GreaterThanOrEqual
import cc.zenbefen.model.core.automation.condition.LessThan
import cc.zenbefen.model.core.automation.condition.LessThanOrEqual
import cc.zenbefen.model.core.automation.condition.NotBetween
import cc.zenbefen.model.core.automation.condition.NotEqual
import cc.zenbefen.model.core.automation.condition.StringEqual
import cc.zenbefen.model.core.automation.condition.StringNotEqual
import cc.zenbefen.model.core.automation.condition.ValueChanged
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat

/**
 * Observers read items and selection; callers drive changes only through bindAutomation or by
 * writing selection directly.
 */
class AutomationEditorViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Holds the stream info of the last bound trigger and starts empty; bindAutomation compares
     * against it to decide whether the item list must be rebuilt.
     */
    private val dataStream = stateHandle.getLiveData<DataStreamForAutomationDTO>("ds")

    /**
     * Before any binding, and after process recreation without a saved value, the list offers only
     * the Any and Changed items.
     */
    private val mutableItems = stateHandle.getLiveData(
        "items",
        arrayOf<TypedItem>(AnyItem, ChangedItem)
    )
    /**
     * Exposed read-only so item arrays are replaced only inside this class.
     */
    val items: LiveData<Array<TypedItem>>
        get() = mutableItems
    /**
     * Starts on anyValue, which matches the default Any item.
     */
    private val mutableSelection = stateHandle.getLiveData("selection", ViewIds.anyValue)
    /**
     * Typed as MutableLiveData so the view can write the user's choice back into the saved state.
     */
    val selection: MutableLiveData<Int>
        get() = mutableSelection

    /**
     * Context is used only in the COLOR branch, to resolve the theme's default color.
     */
    fun bindAutomation(automation: Automation?, context: Context) {
        val rule = automation?.rule
        // Covers a null automation, a null rule and any other rule type alike: selection, items
        // and stored stream are all reset.
        if (rule !is DataStreamAutomationRule) {
            mutableSelection.value = ViewIds.anyValue
            mutableItems.value = arrayOf(AnyItem, ChangedItem)
            dataStream?.value = null
            return
        }

        val trigger = rule.trigger
        // The non-null assertion cannot throw here, because reaching this line means
        // automation?.rule was non-null.
        val stream = automation!!.additionalInfoDTOMap[trigger.deviceId]
        // Looks up device info by the trigger's device id, then stream info by its data stream id;
        // a miss at either step yields null.
        val dataStreamAdditionalInfoDTO = stream?.dataStreamsInfo?.get(trigger.dataStreamId)

        val condition = trigger.condition
        // A null stream info or null automation type falls to the final else branch, which maps
        // every known condition class.
        val selectionId = when (dataStreamAdditionalInfoDTO?.automationType) {
            AutomationType.SWITCH, AutomationType.POWER_SWITCH -> when (condition) {
                is Equal -> when (condition.value) {
                    // An Equal whose value matches the stream's max is read as "on", any other
                    // value as "off"; e.g. with max 1.0 a condition value 1.0 selects switchOn and
                    // 0.0 selects switchOff. A null max never matches, so the result is switchOff.
                    dataStreamAdditionalInfoDTO.max -> ViewIds.switchOn
                    else -> ViewIds.switchOff
                }
                is ValueChanged -> ViewIds.valueChanged
                else -> ViewIds.anyValue
            }

            AutomationType.RANGE, AutomationType.BRIGHTNESS, AutomationType.TEMPERATURE_CONTROL -> when (condition) {
                is Equal -> ViewIds.equal
                is NotEqual -> ViewIds.notEqual
                is GreaterThan -> ViewIds.greaterThan
                is GreaterThanOrEqual -> ViewIds.greaterThanOrEqual
                is LessThan -> ViewIds.lessThan
                is LessThanOrEqual -> ViewIds.lessThanOrEqual
                is Between -> ViewIds.between
                is NotBetween -> ViewIds.notBetween
                is ValueChanged -> ViewIds.valueChanged
                else -> ViewIds.anyValue
            }

            AutomationType.COLOR -> when (condition) {
                is StringEqual -> ViewIds.stringEqual
                is StringNotEqual -> ViewIds.stringNotEqual
                is ValueChanged -> ViewIds.valueChanged
                else -> ViewIds.anyValue
            }

            // Example: an Equal with value 3.7 is truncated by toInt to 3, giving selection -3.
            AutomationType.ENUM -> when (condition) {
                // enum entries are selected by their negated value
                is Equal -> -condition.value.toInt()
                is ValueChanged -> ViewIds.valueChanged
                else -> ViewIds.anyValue
            }

            else -> when (condition) {
                is StringEqual -> ViewIds.stringEqual
                is StringNotEqual -> ViewIds.stringNotEqual
                is Equal -> ViewIds.equal
                is NotEqual -> ViewIds.notEqual
                is GreaterThan -> ViewIds.greaterThan
                is GreaterThanOrEqual -> ViewIds.greaterThanOrEqual
                is LessThan -> ViewIds.lessThan
                is LessThanOrEqual -> ViewIds.lessThanOrEqual
                is Between -> ViewIds.between
                is NotBetween -> ViewIds.notBetween
                is ValueChanged -> ViewIds.valueChanged
                else -> ViewIds.anyValue
            }
        }
        // The selection is set before the early return below, so it is updated even when the
        // existing items are kept.
        mutableSelection.value = selectionId

        // Skips the rebuild when the same stream info (by equality) is bound again and items
        // exist, which keeps values the user already edited; in that case the stored condition
        // values are not copied into the items again.
        if (dataStream?.value == dataStreamAdditionalInfoDTO && (mutableItems.value?.size ?: 0) != 0) {
            return
        }
        // Stored before the null check, so a missing stream is remembered too and a repeat bind
        // with no stream info returns early above.
        dataStream?.value = dataStreamAdditionalInfoDTO

        // Without stream info there is no type or range to build typed items from.
        if (dataStreamAdditionalInfoDTO == null) {
            mutableItems.value = arrayOf(AnyItem, ChangedItem)
            return
        }

        // Either bound may be null; most branches substitute 0.0 for min and 1.0 for max, while
        // SENSOR checks them instead.
        val min = dataStreamAdditionalInfoDTO.min
        val max = dataStreamAdditionalInfoDTO.max
        when (dataStreamAdditionalInfoDTO.automationType) {
            // The On item carries the stream's max and the Off item its min, matching the max
            // comparison used for the selection above.
            AutomationType.SWITCH, AutomationType.POWER_SWITCH -> {
                mutableItems.value = arrayOf(
                    AnyItem,
                    ChangedItem,
                    ToggleItem.OnItem(max ?: 1.0),
                    ToggleItem.OffItem(min ?: 0.0),
                )
            }

            AutomationType.RANGE, AutomationType.BRIGHTNESS, AutomationType.TEMPERATURE_CONTROL -> {
                val units = dataStreamAdditionalInfoDTO.units
                // Streams without a format are shown with no fractional digits.
                val dataStreamFormat = dataStreamAdditionalInfoDTO.format ?: DecimalsFormat.NO_FRACTION

                // Items start at the middle of the range, e.g. min 10 and max 30 give 20.0; with
                // both bounds null the result is (1.0 + 0.0) / 2 = 0.5.
                val default = ((max ?: 1.0) + (min ?: 0.0)) / 2.0
                val equal = ComparisonItem.EqualItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    // Every comparison item takes the stored value whenever the condition is any
                    // double-value condition, not only the item of the matching kind, so e.g. a
                    // GreaterThan 25 seeds all six items with 25.0 and switching the operator
                    // keeps the threshold.
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }
                val greaterThan = ComparisonItem.GreaterThanItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }
                val greaterThanOrEqual = ComparisonItem.GreaterThanOrEqualItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }
                val lesserThan = ComparisonItem.LesserThanItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }
                val lesserThanOrEqual = ComparisonItem.LesserThanOrEqualItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }
                val notEqual = ComparisonItem.NotEqualItem(
                    value = default,
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is BaseDoubleValueAutomationCondition) {
                        it.value = condition.value.toDouble()
                    }
                }

                // The selected bounds start at the full range; rangeMin and rangeMax hold the
                // limits those bounds may move within.
                val between = RangeItem.BetweenItem(
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    rangeMin = min ?: 0.0,
                    rangeMax = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    // Only a Between condition overwrites the bounds, with left as the lower bound
                    // and right as the upper one.
                    if (condition is Between) {
                        it.min = condition.left.toDouble()
                        it.max = condition.right.toDouble()
                    }
                }
                val notBetween = RangeItem.NotBetweenItem(
                    min = min ?: 0.0,
                    max = max ?: 1.0,
                    rangeMin = min ?: 0.0,
                    rangeMax = max ?: 1.0,
                    unit = units,
                    format = dataStreamFormat
                ).also {
                    if (condition is NotBetween) {
                        it.min = condition.left.toDouble()
                        it.max = condition.right.toDouble()
                    }
                }

                // The order here, not the construction order above, decides how the items are
                // listed: Any, Changed, then equal, notEqual, the four ordered comparisons, and
                // the two range items.
                mutableItems.value = arrayOf(
                    AnyItem,
                    ChangedItem,

                    equal, notEqual, greaterThan, greaterThanOrEqual, lesserThan, lesserThanOrEqual, between, notBetween
                )
            }

            AutomationType.COLOR -> {
                // Falls back to Color.GREEN when the theme attribute cannot be resolved in this
                // context.
                val default = MaterialColors.getColor(
                    context,
                    ThemeAttrs.defaultColor,
                    Color.GREEN
                )
                // The stored string is parsed with ColorValue.parse only for the matching
                // condition class; otherwise both color items keep the theme default.
                val like = IntItem.LikeColorItem(
                    color = default
                ).also {
                    if (condition is StringEqual) {
                        it.color = ColorValue.parse(condition.value).color
                    }
                }
                val notLike = IntItem.NotLikeColorItem(
                    color = default
                ).also {
                    if (condition is StringNotEqual) {
                        it.color = ColorValue.parse(condition.value).color
                    }
                }

                mutableItems.value = arrayOf(
                    AnyItem,
                    ChangedItem,

                    like, notLike
                )
            }

            AutomationType.SENSOR -> {
                // The numeric items are offered only when both bounds are known; unlike the RANGE
                // branch, no 0.0 or 1.0 fallback is used.
                if (min != null && max != null) {
                    val units = dataStreamAdditionalInfoDTO.units
                    val dataStreamFormat = dataStreamAdditionalInfoDTO.format ?: DecimalsFormat.NO_FRACTION

                    // Here the midpoint is computed from the actual bounds, e.g. min -20 and max
                    // 40 give 10.0.
                    val default = (max + min) / 2.0
                    val equal = ComparisonItem.EqualItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        // As in the RANGE branch, any double-value condition seeds each comparison
                        // item, not just the one of its kind.
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }
                    val greaterThan = ComparisonItem.GreaterThanItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }
                    val greaterThanOrEqual = ComparisonItem.GreaterThanOrEqualItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }
                    val lesserThan = ComparisonItem.LesserThanItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }
                    val lesserThanOrEqual = ComparisonItem.LesserThanOrEqualItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }
                    val notEqual = ComparisonItem.NotEqualItem(
                        value = default,
                        min = min,
                        max = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        if (condition is BaseDoubleValueAutomationCondition) {
                            it.value = condition.value.toDouble()
                        }
                    }

                    // The range items span the sensor's own bounds both as the starting selection
                    // and as the limits.
                    val between = RangeItem.BetweenItem(
                        min = min,
                        max = max,
                        rangeMin = min,
                        rangeMax = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        // Only a Between condition overwrites these bounds.
                        if (condition is Between) {
                            it.min = condition.left.toDouble()
                            it.max = condition.right.toDouble()
                        }
                    }
                    val notBetween = RangeItem.NotBetweenItem(
                        min = min,
                        max = max,
                        rangeMin = min,
                        rangeMax = max,
                        unit = units,
                        format = dataStreamFormat
                    ).also {
                        // Only a NotBetween condition overwrites these bounds.
                        if (condition is NotBetween) {
                            it.min = condition.left.toDouble()
                            it.max = condition.right.toDouble()
                        }
                    }

                    mutableItems.value = arrayOf(
                        AnyItem,
                        ChangedItem,

                        equal, notEqual, greaterThan, greaterThanOrEqual, lesserThan, lesserThanOrEqual, between, notBetween
                    )
                } else {
                    // without a numeric range the sensor value is compared as text
                    val like = TextItem.LikeItem(
                        value = ""
                    ).also {
                        // The stored text is copied only from a StringEqual condition; a
                        // StringNotEqual fills the other item below.
                        if (condition is StringEqual) {
                            it.value = condition.value
                        }
                    }
                    val notLike = TextItem.NotLikeItem(
                        value = ""
                    ).also {
                        if (condition is StringNotEqual) {
                            it.value = condition.value
                        }
                    }

                    // The text variant offers two comparisons besides the Any and Changed items.
                    mutableItems.value = arrayOf(
                        AnyItem,
                        ChangedItem,

                        like, notLike
                    )
                }
            }

            AutomationType.ENUM -> {
                // Each mapping adds one EnumItem after Any and Changed, in the order of the
                // mappings; null mappings leave just those two items.
                var enumItems = arrayOf<TypedItem>(AnyItem, ChangedItem)
                val mappings = dataStreamAdditionalInfoDTO.mappings
                mappings?.forEach {
                    // plus returns a new, longer array each time, which is why enumItems is a var.
                    enumItems = enumItems.plus(
                        EnumItem(
                            value = it
                        )
                    )
                }

                mutableItems.value = enumItems
            }

            else -> {
                // Covers the types not handled above and a null automation type; the selection
                // mapping still recognizes every condition class, but only the two generic items
                // are listed.
                mutableItems.value = arrayOf(AnyItem, ChangedItem)
            }
        }
    }

    companion object
}
