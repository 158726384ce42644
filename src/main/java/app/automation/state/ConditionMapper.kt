/*
 * Translates each TypedItem variant into two forms: an automation condition model through
 * toAutomationCondition, and a radio-style ListItem row through toListItem. Both functions switch
 * over the same variants in a when expression with no else branch. The compiler therefore rejects
 * either function once a variant lacks a branch, so a new variant needs a branch in each. The two
 * functions are independent: neither calls the other, and they share no state.
 */
package app.automation.state

import android.content.Context
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.automation.condition.AnyValue
import cc.zenbefen.model.core.automation.condition.BaseAutomationCondition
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

/**
 * Picks the condition model by variant and copies its payload. On and off toggles both become
 * Equal with the item's own value, so the stored number, not the variant, decides which state
 * matches. Text items use string equality. Color items wrap color in a ColorValue built with
 * colorType 0 and compare its toString text. Enum items compare their key as a double, so key 3
 * becomes Equal(3.0). Any-value and changed items carry no payload.
 */
fun TypedItem.toAutomationCondition(): BaseAutomationCondition {
    // Because this when is an expression with no else, it must cover every TypedItem subtype or
    // the build fails.
    val condition: BaseAutomationCondition = when (this) {
        is AnyItem -> AnyValue()
        is ToggleItem.OffItem -> Equal(value)
        is ToggleItem.OnItem -> Equal(value)
        is TextItem.LikeItem -> StringEqual(value)
        is TextItem.NotLikeItem -> StringNotEqual(value)
        is IntItem.LikeColorItem ->
            StringEqual(ColorValue.Builder().colorType(0).color(color).build().toString())

        is IntItem.NotLikeColorItem ->
            StringNotEqual(ColorValue.Builder().colorType(0).color(color).build().toString())

        is ChangedItem -> ValueChanged()
        is ComparisonItem.EqualItem -> Equal(value)
        is ComparisonItem.NotEqualItem -> NotEqual(value)
        is ComparisonItem.GreaterThanItem -> GreaterThan(value)
        is ComparisonItem.GreaterThanOrEqualItem -> GreaterThanOrEqual(value)
        is ComparisonItem.LesserThanItem -> LessThan(value)
        is ComparisonItem.LesserThanOrEqualItem -> LessThanOrEqual(value)
        is RangeItem.BetweenItem -> Between(min, max)
        is RangeItem.NotBetweenItem -> NotBetween(min, max)
        is EnumItem -> Equal(key.toDouble())
    }
    return condition
}

/**
 * Builds the selection row shown for a condition variant. Every row takes the item's type as its
 * id, so rows are keyed by variant kind, not by value. Titles that need a value are formatted from
 * string resources with the literal "..." in each argument slot, two slots for ranges, while the
 * entered value travels in separate fields. Number rows pass the item's min and max as input
 * bounds, plus its format and unit. Range rows pass rangeMin and rangeMax as bounds and the item's
 * min and max as the chosen endpoints. Enum rows use the item's label text directly.
 */
fun TypedItem.toListItem(context: Context): ListItem {
    // Fixed-title rows pass a resource id instead of a string, so only the value-bearing branches
    // read context here.
    val listItem: ListItem = when (this) {
        is AnyItem -> ListItem.RadioListItem(id = type, titleResId = ResourceIds.conditionAnyValue)
        is ToggleItem.OffItem -> ListItem.RadioListItem(id = type, titleResId = ResourceIds.conditionOff)
        is ToggleItem.OnItem -> ListItem.RadioListItem(id = type, titleResId = ResourceIds.conditionOn)
        is TextItem.LikeItem -> ListItem.RadioTextInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionLike, "..."),
            value = value
        )

        is TextItem.NotLikeItem -> ListItem.RadioTextInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionNotLike, "..."),
            value = value
        )

        is IntItem.LikeColorItem -> ListItem.RadioColorListItem(
            id = type,
            title = context.getString(ResourceIds.conditionLike, "..."),
            color = this.color
        )

        is IntItem.NotLikeColorItem -> ListItem.RadioColorListItem(
            id = type,
            title = context.getString(ResourceIds.conditionNotLike, "..."),
            color = this.color
        )

        is ChangedItem -> ListItem.RadioListItem(id = type, titleResId = ResourceIds.conditionValueChanged)
        is ComparisonItem.EqualItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionEqual, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is ComparisonItem.NotEqualItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionNotEqual, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is ComparisonItem.GreaterThanItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionGreaterThan, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is ComparisonItem.GreaterThanOrEqualItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionGreaterThanOrEqual, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is ComparisonItem.LesserThanItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionLessThan, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is ComparisonItem.LesserThanOrEqualItem -> ListItem.RadioNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionLessThanOrEqual, "..."),
            min = min,
            max = max,
            value = value,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is RangeItem.BetweenItem -> ListItem.RadioMinMaxNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionBetween, "...", "..."),
            min = rangeMin,
            max = rangeMax,
            minValue = min,
            maxValue = max,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is RangeItem.NotBetweenItem -> ListItem.RadioMinMaxNumberInputListItem(
            id = type,
            title = context.getString(ResourceIds.conditionNotBetween, "...", "..."),
            min = rangeMin,
            max = rangeMax,
            minValue = min,
            maxValue = max,
            decimalsFormat = format,
            measurementUnit = unit
        )

        is EnumItem -> ListItem.RadioListItem(
            id = type,
            title = this.label
        )
    }
    return listItem
}
