/*
 * Models each settings-list row as one data class under a sealed parent. A holder can cast to its
 * own kind, as the number, password, radio-number and progress holders do, and a when over
 * ListItem can cover every kind. Rows carry plain values only: texts with their resource ids,
 * icons by resource id or name, colours as Ints, numeric bounds with a DecimalsFormat and
 * MeasurementUnit, and selections. Six interfaces declared after the class each expose one shared
 * mutable field, so code can change a title, subtitle, hint, index, colour or checked state
 * without knowing the concrete kind. Because every kind is a data class, equals, hashCode and
 * copy() cover all constructor fields, and arrays are compared by reference.
 */
package app.listitem

import app.listitem2.LabelListItemDTO
import app.listitem2.MinMaxDefaultValueListItemDTO
import cc.zenbefen.model.additional.DetailItem
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.HorizontalAlignment
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.model.core.enums.VerticalAlignment
import cc.zenbefen.theme.material.ZenbefenFlexMultiToggleLayout
import cc.zenbefen.theme.material.ZenbefenFlexToggleLayout

/**
 * A row of a settings list shown by ZenbefenListAdapter. Each kind is bound by one holder of
 * app.list.holder. The id is the row's key: listeners registered on the adapter are looked up by
 * it, and the adapter's diffing matches rows by it. Resource ids of -1 mean unset: a holder then
 * shows the plain value beside it. Modes are the numeric style codes of the theme's stylers.
 */
sealed class ListItem {
    /**
     * Has no default, so every row must be given one. As a constructor property of each data
     * class, it also takes part in that row's equals and hashCode.
     */
    abstract val id: Int
    /**
     * Every kind overrides this as a var defaulting to true, so a row can be disabled in place
     * without copy(). NumberInputViewHolder and PasswordInputViewHolder pass it on to their input.
     */
    abstract var isEnabled: Boolean

    /** A positive position shows the row's badge. */
    open val position: Int get() = 0

    /** Whether the row may be swiped away. */
    open val isSwipable: Boolean get() = false

    /** A row that is not visible is left out of the list the adapter shows. */
    abstract val isVisible: Boolean

    /**
     * Offers the choices in alignments, which is empty by default, and keeps the current one in
     * the var verticalAlignment, which is null by default. Like every Array property of a data
     * class, alignments is compared by reference in equals and hashCode. Two rows built with
     * separate arrays of the same contents are therefore unequal.
     */
    data class VerticalAlignmentListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val alignments: Array<VerticalAlignment> = emptyArray(),
        var verticalAlignment: VerticalAlignment? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * Has the same shape as VerticalAlignmentListItem, for HorizontalAlignment: the choices are in
     * alignments, and the current one is in the var horizontalAlignment, which is null by default.
     */
    data class HorizontalAlignmentListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val alignments: Array<HorizontalAlignment> = emptyArray(),
        var horizontalAlignment: HorizontalAlignment? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * Has the same shape as the other alignment rows, for TextAlignment. Its titleMode defaults to
     * 10, as every mode field in this class does.
     */
    data class TextAlignmentListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val alignments: Array<TextAlignment> = emptyArray(),
        var textAlignment: TextAlignment? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * A titled, subtitled block with a label, a label icon (colour, resource id or String name)
     * and a state text. Its start icon is given only as startIconResId, with no colour or name,
     * and that id defaults to 0 rather than -1.
     */
    data class BlockIconStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconResId: Int = 0,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * Like the state blocks, but it carries an imageUrl, a start icon, and forceErrorWhenEmpty
     * with emptyTitleResId. Only title, subtitle and isEnabled are vars, so a changed image or
     * label needs copy().
     */
    data class BlockImageListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val forceErrorWhenEmpty: Boolean = false,
        val emptyTitleResId: Int = -1,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val imageUrl: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * The only Block kind that is both checkable and indexed. isChecked and index are vars that
     * the shared interfaces change in place. The row also has a state text, and the
     * forceErrorWhenEmpty and emptyTitleResId pair.
     */
    data class BlockIndexStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val forceErrorWhenEmpty: Boolean = false,
        val emptyTitleResId: Int = -1,
        override var isChecked: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        override var index: Int = 0,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem, IndexedItem

    /**
     * Adds an end icon (colour, resource id or name) to the state block. Unlike
     * BlockStateListItem, it is not checkable, so code that matches CheckableItem passes over it.
     */
    data class BlockStateEndIconListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * A checkable state block. stateColors is a nullable Int, unlike the plain Int colour fields,
     * so an absent value stays distinct from 0.
     */
    data class BlockStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        override var isChecked: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val stateColors: Int? = null,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A block with a switch. isChecked holds the switch's position, while isSwitchEnabled is a val
     * separate from the row's isEnabled, and both default to true.
     */
    data class BlockSwitchListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        override var isChecked: Boolean = false,
        val isSwitchEnabled: Boolean = true,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * The widest block. label, labelResId and labelIconResId are vars, so its label can be updated
     * in place. maxLines defaults to 0, and isSubtitleVisible defaults to true.
     */
    data class FullBlockListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        var labelResId: Int = -1,
        override var title: CharSequence? = null,
        var label: CharSequence? = null,
        val titleMode: Int = 10,
        val forceErrorWhenEmpty: Boolean = false,
        val emptyTitleResId: Int = -1,
        val isSubtitleVisible: Boolean = true,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelColor: Int = 0,
        val labelIconColor: Int = 0,
        var labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val maxLines: Int = 0,
        // set by the organization info rows: a required field that is highlighted, and the
        // address field's row
        val isIconHighlighted: Boolean = false,
        val isAltHint: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * A block ending in a button. The button's text comes from buttonTextResId or buttonText, and
     * its icon from buttonIconResId. buttonType defaults to 0, and buttonIconColor defaults to -1,
     * whereas the other colour fields here default to 0.
     */
    data class BlockButtonListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        override var title: CharSequence? = null,
        val label: CharSequence? = null,
        val buttonType: Int = 0,
        val titleMode: Int = 10,
        val linkify: Boolean = false,
        val linksClickable: Boolean = false,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val buttonTextResId: Int = -1,
        val buttonText: CharSequence? = null,
        val buttonIconResId: Int = -1,
        val buttonIconColor: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * Has no mode fields. Beside its title and subtitle it carries a status (resource id or text),
     * a status icon (resource id or name) and an iconUrl.
     */
    data class CardItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val statusIconResId: Int = -1,
        val statusIcon: String? = null,
        val statusResId: Int = -1,
        val status: CharSequence? = null,
        val iconUrl: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * A checkable row that also shows a colour. Both color and isChecked are vars reached through
     * ColoredItem and CheckableItem, so generic code can recolour or check it without knowing its
     * kind.
     */
    data class ColorCheckListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var color: Int = 0,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem, ColoredItem

    /**
     * A check row with a slider. min, max and step are nullable vals, and value is a nullable var.
     * The format and unit default to DecimalsFormat.NO_FRACTION and MeasurementUnit.None, as in
     * the other number rows.
     */
    data class SliderCheckListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val min: Double? = null,
        val max: Double? = null,
        val step: Double? = null,
        var value: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * Unlike the other check rows, it stores a numeric value next to isChecked. By default value
     * is 0.0, checkedValue is 1.0 and uncheckedValue is 0.0. Nothing in the class ties value to
     * isChecked.
     */
    data class SwitchCheckListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        var value: Double = 0.0,
        val checkedValue: Double = 1.0,
        val uncheckedValue: Double = 0.0,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A check row with a value text and an end icon. The value is a val CharSequence, so unlike
     * isChecked it changes only through copy().
     */
    data class ValueCheckListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val value: CharSequence? = null,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A plain check row. titleLeftOffset defaults to 0, and customCheckButtonResId defaults to -1,
     * the same unset marker the other resource ids use.
     */
    data class CheckItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override var isChecked: Boolean = false,
        val titleLeftOffset: Int = 0,
        val customCheckButtonResId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * Holds code and language as plain Strings, both empty by default. It implements none of the
     * shared interfaces, so their setters cannot reach it.
     */
    data class CodeItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val code: String = "",
        val language: String = "",
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Carries a nullable IntArray gradient beside one colour. The array is compared by reference
     * in equals, so a recomputed gradient with the same colours still makes the row unequal.
     */
    data class ColorRampListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val gradient: IntArray? = null,
        override var color: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, ColoredItem

    /**
     * A text row with start and end icons and a strokeColor. It is not a TitledItem, so its text,
     * given through textResId or text, changes only through copy().
     */
    data class DashedTextListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val textResId: Int = -1,
        val text: CharSequence? = null,
        val textMode: Int = 10,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val strokeColor: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Wraps an array of DetailItem, null by default. Being an Array in a data class, it is
     * compared by reference in equals and hashCode.
     */
    data class DetailsListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val details: Array<DetailItem>? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Multi-select toggles whose options are named by titles or titleResIds and identified by ids.
     * selected is a var IntArray; assigning a new array changes the row's equality even when the
     * contents match. layoutParamsConsumer is stored as given and also joins equals.
     */
    data class FlexMultiToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val titles: Array<String>? = null,
        val ids: IntArray? = null,
        val layoutParamsConsumer: ZenbefenFlexMultiToggleLayout.LayoutParamsConsumer? = null,
        var selected: IntArray? = null,
        val titleResIds: IntArray? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * The single-select form of FlexMultiToggleListItem. It keeps one selectedId Int, 0 by
     * default, in place of the selected array, and takes a layoutParamsListener instead of a
     * consumer.
     */
    data class FlexToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val titles: Array<String>? = null,
        val ids: IntArray? = null,
        val layoutParamsListener: ZenbefenFlexToggleLayout.OnLayoutParamsListener? = null,
        var selectedId: Int = 0,
        val titleResIds: IntArray? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Offers the sizes array, empty by default, with the current fontSize as a nullable var. Its
     * fields match FontSizeSliderListItem's exactly, so only the type tells the two apart.
     */
    data class FontSizeWithAutoSliderListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val sizes: Array<FontSize> = emptyArray(),
        var fontSize: FontSize? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Has the same fields as FontSizeWithAutoSliderListItem, with a label that can carry an icon
     * given by colour, resource id or name.
     */
    data class FontSizeSliderListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val sizes: Array<FontSize> = emptyArray(),
        var fontSize: FontSize? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Carries only a text, through textResId or text, with no mode, icon or interface.
     */
    data class WarningListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val textResId: Int = -1,
        val text: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A header with a title, a subtitle and an action given by actionTitleResId or actionTitle
     * plus actionIconResId. Of these, only the title and subtitle can change through the shared
     * interfaces.
     */
    data class HeaderListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val actionTitleResId: Int = -1,
        val actionTitle: CharSequence? = null,
        val actionIconResId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * An icon (resource id or name, with its colour) beside a state text and its mode. It has no
     * title, so code working on TitledItem passes it by.
     */
    data class IconStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val iconResId: Int = -1,
        val icon: String? = null,
        val iconColor: Int = 0,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        val stateMode: Int = 10,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A text input with a colour and an icon. Its three Int fields colorId, iconId and textId
     * default to 0 and are separate from the row's own id. The typed text is the var value, and
     * color is the var reached through ColoredItem.
     */
    data class TextInputColorListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val colorId: Int = 0,
        override var color: Int = 0,
        val iconId: Int = 0,
        val icon: String? = null,
        val textId: Int = 0,
        var value: CharSequence? = null,
        val hintResId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), ColoredItem

    /**
     * A titled, subtitled row with a colour and start and end icons. color is the var changed
     * through ColoredItem, while colorId is a fixed val beside it.
     */
    data class TitleSubtitleColorListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val colorId: Int = 0,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var color: Int = 0,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem, ColoredItem

    /**
     * A single-choice toggle whose options come as two nullable IntArrays, iconIds and ids. The
     * current choice is the var selectedId, 0 by default.
     */
    data class ToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val iconIds: IntArray? = null,
        val ids: IntArray? = null,
        var selectedId: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), SubtitledItem

    /**
     * An image row, from imageUrl or from an icon given by resource id or name, with an optional
     * array of Tag2. Each Tag2 compares by value, but the array holding them compares by
     * reference.
     */
    data class ImageWithTagsListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val imageUrl: String? = null,
        val iconResId: Int = -1,
        val iconName: String? = null,
        val iconColor: Int = 0,
        val tags: Array<Tag2>? = null,
        override val isVisible: Boolean = true
    ) : ListItem() {
        /** One chip of the row: the tag's name and its colour, or null for the theme's. */
        data class Tag2(val name: String?, val color: Int?)
    }

    /**
     * Shows the image at imageResId, which defaults to 0 rather than -1, with a caption.
     * isExpanded is a val, so expanding or collapsing the row means building a copy().
     */
    data class IllustrationListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val imageResId: Int = 0,
        val captionTextResId: Int = -1,
        val captionText: CharSequence? = null,
        val isExpanded: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * An image row with separate fields for its empty state, emptyTitleMode and emptyEndIconResId,
     * next to titleMode and endIconResId. It has a titleResId but no title text and is not a
     * TitledItem.
     */
    data class ImageUrlListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val imageUrl: String? = null,
        val titleMode: Int = 10,
        val emptyTitleMode: Int = 10,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val emptyEndIconResId: Int = -1,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * An image from imageUrl, with placeholderResId and deviceIconName plus iconColor as
     * alternatives. Every field except isEnabled is a val.
     */
    data class ImageListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val imageUrl: String? = null,
        val placeholderResId: Int = -1,
        val deviceIconName: String? = null,
        val iconColor: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * An indexed row with a title given only as text (it has no resource id) and an icon name.
     * index is the var changed through IndexedItem.
     */
    data class IndexedIconListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override var title: CharSequence? = null,
        val icon: String? = null,
        val titleMode: Int = 10,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, IndexedItem

    /**
     * Has the same shape as IndexedIconListItem, with imageUrl in place of the icon name.
     */
    data class IndexedImageUrlListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override var title: CharSequence? = null,
        val imageUrl: String? = null,
        val titleMode: Int = 10,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, IndexedItem

    /**
     * An indexed row with a colour and a number input, but no title or label field. min and max
     * are nullable vals, and value is a nullable var.
     */
    data class IndexedNumberInputColorListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override var color: Int = 0,
        val colorId: Int = 0,
        val min: Double? = null,
        val max: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        var value: Double? = null,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem(), IndexedItem, ColoredItem

    /**
     * A radio row that is also indexed. isChecked and index are both vars, set through
     * CheckableItem and IndexedItem.
     */
    data class IndexedRadioListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        override var index: Int = 0,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem, IndexedItem

    /**
     * An indexed text input carrying the validation settings it shares with the other text inputs:
     * validationMode, reservedNames, allowedSymbols, maxLength, isOptional and isRequired. The
     * typed text is the var value, and hint is reached through HintedItem.
     */
    data class IndexedTextInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val hintResId: Int = -1,
        override var hint: CharSequence? = null,
        val invalidErrorResId: Int = -1,
        val emptyErrorResId: Int = -1,
        val validationMode: Int = 0,
        val reservedNames: Array<String>? = null,
        val allowedSymbols: Int = 0,
        val maxLength: Int = 0,
        val isOptional: Boolean = false,
        val isRequired: Boolean = false,
        val inputType: Int = 0,
        var value: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), HintedItem, IndexedItem

    /**
     * Holds its value as a LabelListItemDTO var, null by default, together with a label and a hint
     * resource id.
     */
    data class WidgetLabelListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val hintResId: Int = -1,
        var value: LabelListItemDTO? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Holds a MinMaxDefaultValueListItemDTO as a val, null by default. By contrast,
     * MinMaxNumberDefaultValueInputListItem keeps its data as a non-null var.
     */
    data class MinMaxDefaultValueListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val minMaxDefaultValueDto: MinMaxDefaultValueListItemDTO? = null,
        val digitsAfterPointFilter: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A multi-select toggle with titles, ids and iconIds. selection is the var IntArray, compared
     * by reference in equals.
     */
    data class MultiToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val titles: Array<String>? = null,
        val ids: IntArray? = null,
        val iconIds: IntArray? = null,
        var selection: IntArray? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), SubtitledItem

    /**
     * data is a var that defaults to a MinMaxDefaultValueListItemDTO built from three nulls, so
     * the row's numbers can be replaced in place.
     */
    data class MinMaxNumberDefaultValueInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        var data: MinMaxDefaultValueListItemDTO = MinMaxDefaultValueListItemDTO(null,null,null),
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Two number inputs with their own titles. min, max, minValue and maxValue are all nullable
     * vars and can change in place.
     */
    data class MinMaxNumberInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val minTitleResId: Int = -1,
        val minTitle: CharSequence? = null,
        var min: Double? = null,
        var max: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        var minValue: Double? = null,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        val maxTitleResId: Int = -1,
        val maxTitle: CharSequence? = null,
        var maxValue: Double? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Has only the fields every row needs, so two small spaces with the same id and flags are
     * equal.
     */
    data class SmallSpaceListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Has the same fields as SmallSpaceListItem; only the type tells them apart.
     */
    data class SpaceListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A radio row with a colour, reached through CheckableItem and ColoredItem. Its fields match
     * ColorCheckListItem's exactly.
     */
    data class RadioColorListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var color: Int = 0,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem, ColoredItem

    /**
     * A radio row with a pair of number inputs. min and max are fixed vals, while minValue and
     * maxValue are nullable vars.
     */
    data class RadioMinMaxNumberInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var isChecked: Boolean = false,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        val min: Double? = null,
        val max: Double? = null,
        var minValue: Double? = null,
        var maxValue: Double? = null,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A radio row with a state text and its mode beside the title and subtitle.
     */
    data class RadioStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A radio row with a text input. The text is the var value, null by default, and the row
     * carries no validation fields.
     */
    data class RadioTextInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var isChecked: Boolean = false,
        var value: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * Has the same fields as ValueCheckListItem; only the type selects the radio form.
     */
    data class RadioValueListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val value: CharSequence? = null,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A plain radio row, with the same fields as IndexedRadioListItem minus the index.
     */
    data class RadioListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * A labelled slider. Unlike SliderCheckListItem, it has no checked state, title or subtitle.
     */
    data class SliderListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val min: Double? = null,
        val max: Double? = null,
        val step: Double? = null,
        var value: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A text input with a colour and a hint. macroContainers and macroStyles are a String array
     * and an IntArray, both compared by reference in equals.
     */
    data class TextInputColorListItem2(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val colorId: Int = 0,
        override var color: Int = 0,
        val hintResId: Int = -1,
        override var hint: CharSequence? = null,
        val invalidErrorResId: Int = -1,
        val emptyErrorResId: Int = -1,
        val allowedSymbols: Int = 0,
        val maxLength: Int = 0,
        val isOptional: Boolean = false,
        val isRequired: Boolean = false,
        var value: CharSequence? = null,
        val macroContainers: Array<String>? = null,
        val macroStyles: IntArray? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), HintedItem, ColoredItem

    /**
     * Has TextInputListItem's fields plus a subtitle and its mode, which makes it a SubtitledItem
     * as well.
     */
    data class TextInputWithSubtitleItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val isLabelVisible: Boolean = true,
        val hintResId: Int = -1,
        override var hint: CharSequence? = null,
        val invalidErrorResId: Int = -1,
        val emptyErrorResId: Int = -1,
        val validationMode: Int = 0,
        val reservedNames: Array<String>? = null,
        val allowedSymbols: Int = 0,
        val maxLength: Int = 0,
        val isOptional: Boolean = false,
        val isRequired: Boolean = false,
        val inputType: Int = 0,
        var value: CharSequence? = null,
        val endIconResId: Int = -1,
        val macroContainers: Array<String>? = null,
        val macroStyles: IntArray? = null,
        val maxLines: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), SubtitledItem, HintedItem

    /**
     * Two texts, each with its own label, hint resource id, text and Int id (firstId and secondId,
     * 0 by default). All of these are vals, so neither text can change without copy().
     */
    data class TwoStatesTextInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val labelIconColor: Int = 0,
        val labelIconResId: Int = -1,
        val labelIcon: String? = null,
        val firstLabelResId: Int = -1,
        val firstLabel: CharSequence? = null,
        val firstHintResId: Int = -1,
        val firstText: CharSequence? = null,
        val firstId: Int = 0,
        val secondLabelResId: Int = -1,
        val secondLabel: CharSequence? = null,
        val secondHintResId: Int = -1,
        val secondText: CharSequence? = null,
        val secondId: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Has IndexedTextInputListItem's fields plus an icon name, its colour and iconPickerClickId.
     */
    data class IndexedIconTextInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val icon: String? = null,
        val iconColor: Int = 0,
        val iconPickerClickId: Int = 0,
        val hintResId: Int = -1,
        override var hint: CharSequence? = null,
        val invalidErrorResId: Int = -1,
        val emptyErrorResId: Int = -1,
        val validationMode: Int = 0,
        val reservedNames: Array<String>? = null,
        val allowedSymbols: Int = 0,
        val maxLength: Int = 0,
        val isOptional: Boolean = false,
        val isRequired: Boolean = false,
        val inputType: Int = 0,
        var value: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), HintedItem, IndexedItem

    /**
     * The base text input. inputType, validationMode, allowedSymbols, maxLength and maxLines
     * default to 0, reservedNames defaults to null, and isOptional and isRequired both default to
     * false.
     */
    data class TextInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val isLabelVisible: Boolean = true,
        val hintResId: Int = -1,
        override var hint: CharSequence? = null,
        val invalidErrorResId: Int = -1,
        val emptyErrorResId: Int = -1,
        val validationMode: Int = 0,
        val reservedNames: Array<String>? = null,
        val allowedSymbols: Int = 0,
        val maxLength: Int = 0,
        val isOptional: Boolean = false,
        val isRequired: Boolean = false,
        val inputType: Int = 0,
        var value: CharSequence? = null,
        val endIconResId: Int = -1,
        val macroContainers: Array<String>? = null,
        val macroStyles: IntArray? = null,
        val maxLines: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), HintedItem

    /**
     * Has the same fields as WarningListItem; only the type tells them apart.
     */
    data class LabelListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val textResId: Int = -1,
        val text: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Has DashedTextListItem's text and icons without the strokeColor, plus maxLines, which
     * defaults to 0.
     */
    data class TextItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val textResId: Int = -1,
        val text: CharSequence? = null,
        val textMode: Int = 10,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        val maxLines: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Only an icon, given by resource id or name, with its colour.
     */
    data class IconListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val iconResId: Int = -1,
        val icon: String? = null,
        val iconColor: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * Keeps the chosen TextStyle as a nullable var. Unlike the alignment rows, it carries no list
     * of choices.
     */
    data class TextStyleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        var textStyle: TextStyle? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * Has the same fields as ColorRampListItem: a titled colour with an optional gradient array.
     */
    data class TitleColorListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val gradient: IntArray? = null,
        override var color: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, ColoredItem

    /**
     * A titled colour with a checked state. color and isChecked are vars, while colorId is a fixed
     * val.
     */
    data class TitleColorVisibilitySwitchListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        override var color: Int = 0,
        val colorId: Int = 0,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, ColoredItem

    /**
     * A title text with a count. It has no titleResId, so its title can be given only as text.
     */
    data class TitleCountListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val count: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * A titled toggle whose options come as iconIds and valueIds. The current option is the var
     * selectedValue, 0 by default.
     */
    data class TitleIconToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val iconIds: IntArray? = null,
        val valueIds: IntArray? = null,
        var selectedValue: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * A titled, indexed row with an end icon. index is the var changed through IndexedItem.
     */
    data class TitleIndexListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        override var index: Int = 0,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, IndexedItem

    /**
     * Has TitleStateListItem's fields plus an end icon given by colour, resource id or name.
     */
    data class TitleStateEndIconListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * A title beside a state text, each with its own resource id and mode.
     */
    data class TitleStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * Has TitleSubtitleColorListItem's fields without colorId and the start and end icons.
     */
    data class TitleSubtitleColorItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var color: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem, ColoredItem

    /**
     * Adds an icon name and two Ints, iconId and colorId (both 0 by default), to
     * TitleSubtitleColorItem's fields.
     */
    data class TitleSubtitleIconColorItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val iconId: Int = 0,
        val colorId: Int = 0,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val icon: String? = null,
        override var color: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem, ColoredItem

    /**
     * Its selection, btnSelectedId, is a val defaulting to -1, whereas the other toggles keep a
     * var id defaulting to 0. Changing it therefore means a copy().
     */
    data class TitleSubtitleIconToggleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val iconIds: IntArray? = null,
        val ids: IntArray? = null,
        val btnSelectedId: Int = -1,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * A title and subtitle with an icon given only by name.
     */
    data class TitleSubtitleIconItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val icon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * Has TitleStateListItem's fields plus a subtitle with its mode and resource id.
     */
    data class TitleSubtitleStateListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val stateMode: Int = 10,
        val stateResId: Int = -1,
        val state: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * A switch row. isChecked holds the switch's position, and linkify is a fixed val defaulting
     * to false.
     */
    data class SwitchListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val linkify: Boolean = false,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /**
     * The only HintedItem without a hintResId, so its end value can be given only as text.
     */
    data class TitleSubtitleValueListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        /** The value at the row's end; setItemHint changes it (the time step's picked time). */
        override var hint: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem, HintedItem

    /**
     * A titled, subtitled row with an end icon. Apart from title, subtitle and isEnabled, none of
     * its fields can change in place.
     */
    data class TitleSubtitleListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val endIconColor: Int = 0,
        val endIconResId: Int = -1,
        val endIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, SubtitledItem

    /**
     * Has the same fields as TitleVisibilitySwitchListItem; only the type tells them apart.
     */
    data class TitleSwitchListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem

    /**
     * Has TitleColorVisibilitySwitchListItem's fields without color and colorId.
     */
    data class TitleVisibilitySwitchListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        override var isChecked: Boolean = false,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem

    /**
     * A toggle with text options given by titles or titleResIds and ids, plus optionSubtitles and
     * descriptions, whose entries may be null. The pick is the var selectedId, 0 by default.
     */
    data class ToggleListItem2(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val labelResId: Int = -1,
        val label: CharSequence? = null,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        val titles: Array<String>? = null,
        val ids: IntArray? = null,
        val descriptions: Array<String?>? = null,
        var selectedId: Int = 0,
        val optionSubtitles: Array<String>? = null,
        val titleResIds: IntArray? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), SubtitledItem

    /**
     * Two colours, each with an Int id. The row is not a ColoredItem, so neither colour can change
     * through that interface.
     */
    data class TitleTwoColorsListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val firstColor: Int = 0,
        val firstColorId: Int = 0,
        val secondColor: Int = 0,
        val secondColorId: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /**
     * Two number inputs, each with an id, title, bounds, format, value and unit. input1Min and
     * input1Max are vars while input2Min and input2Max are vals, so only the first input's bounds
     * change in place.
     */
    data class TwoNumberInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val input1Id: Int = 0,
        val input1TitleResId: Int = -1,
        val input1Title: CharSequence? = null,
        var input1Min: Double? = null,
        var input1Max: Double? = null,
        val input1Format: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        var input1Value: Double? = null,
        val input1Unit: MeasurementUnit = MeasurementUnit.None,
        val input2Id: Int = 0,
        val input2TitleResId: Int = -1,
        val input2Title: CharSequence? = null,
        val input2Min: Double? = null,
        val input2Max: Double? = null,
        val input2Format: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        var input2Value: Double? = null,
        val input2Unit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem()

    /**
     * A titled row with a start icon; only title and isEnabled can change in place.
     */
    data class UpgradeActionListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val startIconColor: Int = 0,
        val startIconResId: Int = -1,
        val startIcon: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /** A line of instruction above the rows it explains. */
    data class PromptListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /** One number input with its label; values typed in reach the number listener of its id. */
    data class NumberInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val min: Double? = null,
        val max: Double? = null,
        var value: Double? = null,
        val step: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /** A radio row whose number input shows while it is checked. */
    data class RadioNumberInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val subtitleMode: Int = 10,
        val subtitleResId: Int = -1,
        override var subtitle: CharSequence? = null,
        override var isChecked: Boolean = false,
        val min: Double? = null,
        val max: Double? = null,
        var value: Double? = null,
        val decimalsFormat: DecimalsFormat = DecimalsFormat.NO_FRACTION,
        val measurementUnit: MeasurementUnit = MeasurementUnit.None,
        override val isVisible: Boolean = true
    ) : ListItem(), CheckableItem, TitledItem, SubtitledItem

    /** A password input; its text reaches the text listener of its id. */
    data class PasswordInputListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        var value: String? = null,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem

    /** A title over a progress bar with a label beside it (e.g. "3 of 10" used). */
    data class ProgressListItem(
        override val id: Int,
        override var isEnabled: Boolean = true,
        val titleResId: Int = -1,
        override var title: CharSequence? = null,
        val titleMode: Int = 10,
        val label: CharSequence? = null,
        val labelColor: Int = 0,
        val progress: Int = 0,
        val max: Int = 100,
        override var color: Int = 0,
        override val isVisible: Boolean = true
    ) : ListItem(), TitledItem, ColoredItem
}

/** A row with a title the adapter can change (setItemTitle). */
interface TitledItem {
    /**
     * Every implementer overrides it as a nullable var defaulting to null. All but
     * IndexedIconListItem, IndexedImageUrlListItem and TitleCountListItem also carry a titleResId
     * beside it.
     */
    var title: CharSequence?
}

/** A row with a subtitle the adapter can change (setItemSubtitle). */
interface SubtitledItem {
    /**
     * Every implementer defaults it to null. ToggleListItem, ToggleListItem2, MultiToggleListItem
     * and TextInputWithSubtitleItem carry it even though they have no title.
     */
    var subtitle: CharSequence?
}

/** A row with a hint the adapter can change (setItemHint). */
interface HintedItem {
    /**
     * Every implementer defaults it to null.
     */
    var hint: CharSequence?
}

/** A row showing its place in an ordered list; the adapter renumbers it (setItemColor). */
interface IndexedItem {
    /**
     * Every implementer defaults it to 0.
     */
    var index: Int
}

/** A row showing one colour the adapter can change (setItemProgress). */
interface ColoredItem {
    /**
     * Every implementer defaults it to 0, and ProgressViewHolder applies a bar colour only when it
     * is not 0.
     */
    var color: Int
}

/** A row with a checked state that the adapter keeps in step with its switch or check box. */
interface CheckableItem {
    /**
     * Every implementer defaults it to false. Being a constructor property, it takes part in
     * equals, so a row checked in place no longer equals an unchanged copy of itself.
     */
    var isChecked: Boolean
}
