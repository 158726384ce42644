/*
 * Shows ListItem rows in a RecyclerView, mapping each item class to a view type through the kinds
 * list and to a holder built in onCreateViewHolder. updateItems filters out hidden rows and diffs
 * them against the current array, while the set methods change items in place and redraw only the
 * affected position. onBindViewHolder clears a holder's old listeners, tags its view with the row
 * id and attaches callbacks that store new values back into the item before forwarding them to
 * per-id listener maps, some of which have a default. Radio rows of every kind form one group,
 * kept by uncheckOtherRadios.
 */
package app.util

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.list.holder.RadioNumberMinMaxItemHolder
import app.ui.binding9.RadioNumberMinMaxBinding
import app.list.holder.BlockImageViewHolder
import app.list.holder.BlockIndexStateViewHolder
import app.ui.binding9.ListItemBlockImageBinding
import app.ui.binding9.ListItemBlockIndexStateBinding
import app.list.holder.CardViewHolder
import app.list.holder.IconToggleViewHolder
import app.list.holder.ImageUrlViewHolder
import app.list.holder.RadioColorViewHolder
import app.list.holder.RadioStateViewHolder
import app.list.holder.RadioTextInputViewHolder
import app.list.holder.TitleSubtitleValueViewHolder
import app.ui.binding9.ChipItemBinding
import app.ui.binding9.IconToggleItemBinding
import app.ui.binding9.ImageUrlItemBinding
import app.ui.binding9.RadioColorBinding
import app.ui.binding9.RadioStateBinding
import app.ui.binding9.RadioTextInputBinding
import app.ui.binding9.TitleSubtitleValueItemBinding
import app.list.holder.BlockIconStateViewHolder
import app.list.holder.ImageViewHolder
import app.list.holder.ImageTagsViewHolder
import app.list.holder.BlockStateEndIconViewHolder
import app.list.holder.BlockStateViewHolder
import app.list.holder.BlockSwitchViewHolder
import app.list.holder.BlockViewHolder
import app.list.holder.CheckColorViewHolder
import app.list.holder.CheckSwitchViewHolder
import app.list.holder.CheckValueViewHolder
import app.list.holder.CheckViewHolder
import app.list.holder.ColorRampViewHolder
import app.list.holder.DashedTextViewHolder
import app.list.holder.FlexMultiToggleHolder
import app.list.holder.FontSizeAutoHolder
import app.list.holder.FontSizeHolder
import app.list.holder.LabelItemHolder
import app.list.holder.HeaderViewHolder
import app.list.holder.AlignmentItemHolder
import app.list.holder.HorizontalAlignmentViewHolder
import app.list.holder.TextAlignmentViewHolder
import app.ui.binding9.TextAlignmentItemBinding
import app.list.holder.MultiToggleItemHolder
import app.list.holder.PlaceholderViewHolder
import app.list.holder.SeparatorViewHolder
import app.list.holder.TextInputSubtitleViewHolder
import app.list.holder.TextInputViewHolder2
import app.list.holder.TextItemHolder
import app.list.holder.TextItemHolder2
import app.list.holder.TextItemViewHolder
import app.list.holder.TextStyleItemHolder
import app.list.holder.TitleColorHolder
import app.list.holder.TitleIconToggleViewHolder
import app.list.holder.TitleIndexViewHolder
import app.list.holder.TitleStateEndIconViewHolder
import app.list.holder.TitleStateViewHolder
import app.list.holder.TitleSubtitleColorViewHolder
import app.list.holder.TitleSubtitleIconColorViewHolder
import app.list.holder.TitleSubtitleIconToggleViewHolder
import app.list.holder.TitleSubtitleIconViewHolder
import app.list.holder.TitleSubtitleStateViewHolder
import app.list.holder.TitleSubtitleSwitchViewHolder
import app.list.holder.TitleSubtitleViewHolder
import app.list.holder.TitleSwitchViewHolder
import app.list.holder.ToggleViewHolder
import app.list.holder.TwoColorTitleHolder
import app.list.holder.ListItemViewHolder
import app.list.holder.FlexToggleHolder
import app.list.holder.IconChipViewHolder
import app.list.holder.NumberMinMaxDefaultItemHolder
import app.list.holder.MinMaxDefaultItemHolder
import app.list.holder.IconTextInputColorViewHolder
import app.ui.binding9.MinMaxDefaultValueLayoutBinding
import app.ui.binding9.NotificationConfig
import app.list.holder.NumberMinMaxItemHolder
import app.list.holder.TwoNumberInputViewHolder
import app.list.holder.NumberInputViewHolder
import app.list.holder.PasswordInputViewHolder
import app.list.holder.ProgressViewHolder
import app.list.holder.PromptViewHolder
import app.list.holder.IndexedIconViewHolder
import app.list.holder.IndexedImageUrlViewHolder
import app.list.holder.IndexedNumberInputViewHolder
import app.list.holder.IndexedRadioViewHolder
import app.list.holder.IndexedTextInputViewHolder
import app.list.holder.TextInputColorViewHolder
import app.list.holder.CodeSyntaxViewHolder
import app.list.holder.RadioValueViewHolder
import app.list.holder.TextInputTwoStatesViewHolder
import app.list.holder.TitleColorSwitchHolder
import app.ui.binding9.ListItemTitleColorSwitchBinding
import app.ui.binding9.RadioValueItemBinding
import app.ui.binding9.TextInputTwoStatesItemBinding
import app.list.holder.TextInputViewHolder
import app.ui.binding9.IndexedIconTextInputItemBinding
import app.list.holder.IconTitleSubtitleColorEndIconViewHolder
import app.list.holder.UpgradeViewHolder
import app.ui.binding9.IntegerResources
import app.ui.binding9.UpgradeItemBinding
import app.ui.binding9.CodeSyntaxItemBinding
import app.ui.binding9.ListItemIndexedImageUrlBinding
import app.ui.binding9.ListItemIndexedNumberInputColorBinding
import app.ui.binding9.ListItemIndexedRadioBinding
import app.ui.binding9.ListItemIndexedTextInputBinding
import app.ui.binding9.ListItemTextInputColorBinding
import app.list.holder.ImageTitleViewHolder
import app.list.holder.TitleCountViewHolder
import app.list.holder.CheckSliderViewHolder
import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedIconLayout
import app.list.holder.TitleSwitchViewHolder2
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleVisibilitySwitchLayout
import app.list.holder.RadioViewHolder
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioLayout
import app.list.holder.SliderViewHolder
import app.list.holder.ButtonBlockViewHolder
import app.ui.binding9.SliderItemBinding2
import app.ui.binding9.IllustrationItemBinding
import app.ui.binding9.ImageItemBinding
import app.ui.binding9.ImageWithTagsItemBinding
import app.ui.binding9.ListItemTitleCountBinding
import app.ui.binding9.ListItemCheckSliderBinding
import app.ui.binding9.ButtonBlockItemBinding
import app.list.holder.RadioNumberInputViewHolder
import app.listitem.CheckableItem
import app.listitem.ColoredItem
import app.listitem.HintedItem
import app.listitem.IndexedItem
import app.listitem.SubtitledItem
import app.listitem.TitledItem
import app.ui.binding9.NumberInputLayoutBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemPasswordInputLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemProgressLayout
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioNumberInputLayout
import app.ui.binding9.BlockItemBinding
import app.ui.binding9.ButtonItemBinding
import app.ui.binding9.DashedTextItemBinding
import app.ui.binding9.FlexMultiToggleBinding2
import app.ui.binding9.AlignmentLayoutBinding
import app.ui.binding9.HorizontalAlignmentItemBinding
import app.ui.binding9.ListItemBlockIconStateBinding
import app.ui.binding9.ListItemBlockStateBinding
import app.ui.binding9.ListItemBlockStateEndIconBinding
import app.ui.binding9.ListItemBlockSwitchBinding
import app.ui.binding9.ListItemCheckBinding
import app.ui.binding9.ListItemCheckColorBinding
import app.ui.binding9.ListItemCheckSwitchBinding
import app.ui.binding9.ListItemCheckValueBinding
import app.ui.binding9.ListItemColorRampBinding
import app.ui.binding9.ListItemFontSizeAutoBinding
import app.ui.binding9.ListItemFontSizeBinding
import app.ui.binding9.ListItemWidgetLabelBinding
import app.ui.binding9.ListItemIconBinding
import app.ui.binding9.ListItemTextInputBinding
import app.ui.binding9.ListItemTextInputWithSubtitleBinding
import app.ui.binding9.ListItemTextStyleBinding
import app.ui.binding9.ListItemTitleColorBinding
import app.ui.binding9.ListItemTitleIconToggleBinding
import app.ui.binding9.ListItemTitleIndexBinding
import app.ui.binding9.ListItemTitleStateBinding
import app.ui.binding9.ListItemTitleStateEndIconBinding
import app.ui.binding9.ListItemTitleSubtitleBinding
import app.ui.binding9.ListItemTitleSubtitleColorBinding
import app.ui.binding9.ListItemTitleSubtitleIconBinding
import app.ui.binding9.ListItemTitleSubtitleIconColorBinding
import app.ui.binding9.ListItemTitleSubtitleIconToggleBinding
import app.ui.binding9.ListItemTitleTwoColorsBinding
import app.ui.binding9.ListItemToggleBinding
import app.ui.binding9.MultiToggleLayoutBinding
import app.ui.binding9.PlaceholderBinding
import app.ui.binding9.SpacerItemBinding
import app.ui.binding9.TextItemBinding
import app.ui.binding9.TextViewBinding
import app.ui.binding9.TitleSubtitleStateItemBinding
import app.ui.binding9.TitleSubtitleSwitchItemBinding
import app.ui.binding9.TitleSwitchItemBinding
import app.listitem.ListItem
import app.ui.binding9.ListItemFlexToggleBinding
import app.ui.binding9.ListItemIconChipBinding
import app.ui.binding9.NumberMinMaxDefaultInputBinding
import app.ui.binding9.NumberMinMaxInputBinding
import app.ui.binding9.TwoNumberInputItemBinding
import app.listitem2.LabelListItemDTO
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.res3.ViewIds
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.HorizontalAlignment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.enums.VerticalAlignment

/**
 * The adapter of every settings list. Each item kind has its own view type and holder; rows are
 * keyed by the item id, which also keys the listeners registered here. A row reports a change by
 * updating its item in place (so a later updateItems with the same values shows no change) and
 * then calling the listener registered for its id.
 */
class ZenbefenListAdapter : RecyclerView.Adapter<ListItemViewHolder>() {

    /** Text typed into an input row: the row id, the text and the row's current error, if any. */
    fun interface ItemTextChangeListener {
        /**
         * PasswordInputViewHolder's rows pass null as tag; notifyTextChanged passes on whatever
         * error the holder gave.
         */
        fun onTextChanged(id: Int, value: String, tag: String?)
    }

    /** Changes of a widget label row. */
    interface ItemEventListener {
        /**
         * Each method has an empty default, so a screen overrides only the events it needs.
         */
        fun onLabelChanging(position: Int, label: LabelListItemDTO) {}
        fun onLabelChanged(position: Int, label: LabelListItemDTO) {}
        fun onIconClicked(position: Int, label: LabelListItemDTO) {}
    }

    /**
     * Replaced as a whole by updateItems and moveItem, but single items are also changed in place
     * by the set and notify methods, so a rebind reads whatever object is stored now.
     */
    var items: Array<ListItem> = emptyArray()
        private set

    /**
     * Unlike the nullable maps below, this map always exists; clearListeners empties it instead of
     * dropping it.
     */
    private val clickListeners = HashMap<Int, (Int) -> Unit>()
    /**
     * Used by notifyClick when clickListeners has no entry for the id.
     */
    private var clickFallback: ((Int) -> Unit)? = null
    /**
     * Used by notifyChecked when checkedListeners has no entry for the id.
     */
    private var checkedFallback: ((Int, Boolean) -> Unit)? = null

    /**
     * These maps stay null until a setter first stores into one; every reader goes through ?., so
     * a null map just means no listener, and clearListeners sets them back to null.
     */
    internal var checkedListeners: MutableMap<Int, (Int, Boolean) -> Unit>? = null
    /**
     * Written by both setOnToggleChangedListener and setOnNumberChangedListener, so for one id the
     * later registration wins; read by numberValueListener.
     */
    internal var doubleValueListeners: MutableMap<Int, (Int, Double) -> Unit>? = null
    /**
     * numberValueListener calls this when doubleValueListeners has no entry for the id.
     */
    internal var defaultDoubleListener: ((Int, Double) -> Unit)? = null
    internal var fontSizeListeners: MutableMap<Int, (Int, FontSize) -> Unit>? = null
    internal var labelListeners: MutableMap<Int, ItemEventListener>? = null
    /**
     * Read by the FlexMultiToggleHolder callback, which has no fallback, so a row with no entry
     * reports nothing.
     */
    internal var multiToggleListeners: MutableMap<Int, (Int, Boolean) -> Unit>? = null
    internal var numberEditListeners: MutableMap<Int, (Int, Double, Double) -> Unit>? = null
    /**
     * onBindViewHolder reads this at bind time, so setting or clearing it reaches a row only the
     * next time that row is bound.
     */
    private var longClickListener: ((Int) -> Unit)? = null
    internal var minMaxListeners: MutableMap<Int, (Int, MinMaxDefaultValueListItemDTO) -> Unit>? = null
    internal var textChangeListeners: MutableMap<Int, ItemTextChangeListener>? = null
    internal var defaultTextChangeListener: ItemTextChangeListener? = null
    /**
     * Flex toggle rows call this with the newly checked button's id; no fallback exists.
     */
    internal var toggleListeners: MutableMap<Int, (Int) -> Unit>? = null
    internal var textAlignmentListener: ((Int, TextAlignment) -> Unit)? = null
    internal var horizontalAlignmentListener: ((Int, HorizontalAlignment) -> Unit)? = null
    internal var verticalAlignmentListener: ((Int, VerticalAlignment) -> Unit)? = null
    /**
     * A single listener for all rows; dismissItem passes it the swiped row's id.
     */
    internal var onItemDismissListener: ((Int) -> Unit)? = null
    /**
     * moveItem calls this with both ids after each successful swap.
     */
    private var moveListener: ((Int, Int) -> Unit)? = null
    /**
     * Kept from onAttachedToRecyclerView for scrollToItemId; null while the adapter is detached.
     */
    private var recyclerView: RecyclerView? = null

    /** Whether rows may be dragged to a new place (ItemTouchCallback asks). */
    var itemsDraggable: Boolean = true
        /**
         * Changed through setItemsDraggable.
         */
        private set

    /** Whether rows may be swiped away (ItemTouchCallback asks). */
    var itemSwipeEnabled: Boolean = true
        /**
         * Changed through setItemSwipeEnabled and its two aliases, setDismissEnabled and
         * setSwipeEnabled.
         */
        private set

    /**
     * One instance of each shared listener per adapter. onBindViewHolder hands the same object to
     * every matching row, so, unlike the per-row closures there, these cannot capture a row's
     * item.
     */
    private val switchCheckedListener = SwitchCheckedListener(this)
    /**
     * Shared by the plain text input rows, the subtitled ones and the radio text rows.
     */
    private val textInputChangeListener = TextInputChangeListener(this)
    private val toggleLayoutListener = ToggleLayoutListener(this)
    private val multiToggleListener = MultiToggleListener(this)
    private val fontSizeListener = FontSizeListener(this)
    private val labelChangedListener = ListItemPrimaryLabelListener(this)
    private val labelIconClickListener = ListItemSecondaryLabelListener(this)
    private val textAlignmentChangeListener = TextAlignmentListener(this)
    private val horizontalAlignmentChangeListener = HorizontalAlignmentListener(this)
    private val verticalAlignmentChangeListener = VerticalAlignmentListener(this)
    /**
     * numberRangeListener serves both the min/max rows and the radio min/max rows;
     * minMaxDefaultListener serves the min/max/default rows.
     */
    private val numberRangeListener = NumberEditDoubleListener(this)
    private val minMaxDefaultListener = NumberRangeInputListener(this)

    /** A value typed into one input of a two-number row, reported under that input's id. */
    private val numberValueListener: (Any?, Double?) -> Unit = { id, value ->
        if (id is Int && value != null) {
            (doubleValueListeners?.get(id) ?: defaultDoubleListener)?.invoke(id, value)
        }
    }

    /** Forwards a check box change of a row to the listeners, like the switches do. */
    private val checkBoxListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        val tagId = (button.parent as? android.view.View)?.getTag(ViewIds.listItemTagKey)
            ?: button.getTag(ViewIds.listItemTagKey)
        // Without an Int tag on the parent or on the box itself, the change is dropped.
        if (tagId is Int) {
            notifyChecked(tagId, isChecked)
        }
    }

    init {
        // getItemId supplies the stable ids. RecyclerView throws if this flag changes after
        // observers are registered, so it is set here, before any attach.
        setHasStableIds(true)
    }

    /** The rows last given, hidden ones included, and the hidden ones shown since. */
    private var givenItems: Array<out ListItem> = emptyArray()
    /**
     * Ids are only ever added, in setItemCheckedByValue, so once an id is shown, every later
     * updateItems keeps it even if the caller marks it hidden again.
     */
    private val shownIds = HashSet<Int>()

    /** Shows the items, leaving out those that are not visible, and animates the differences. */
    fun updateItems(newItems: Array<out ListItem>) {
        // Captured before items is replaced, because the diff callback compares against this old
        // array.
        val old = items
        // The unfiltered array is kept so that setItemCheckedByValue can bring back a hidden row
        // later.
        givenItems = newItems
        // A row passes if it is visible or its id was shown on request. For example, ids 1 and 2
        // with 2 hidden and shownIds empty give [1]; once 2 is in shownIds they give [1, 2].
        val next = newItems.filter { it.isVisible || it.id in shownIds }.toTypedArray<ListItem>()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = next.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val a = old[oldPosition]
                val b = next[newPosition]
                // The same class and id mean the same row, the pair that getItemId also encodes; a
                // row whose class changes while its id stays counts as removed and inserted.
                return a.javaClass == b.javaClass && a.id == b.id
            }

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                old[oldPosition] == next[newPosition]
        })
        // items must hold the new array before dispatch, since the notify calls that follow rebind
        // rows from items.
        items = next
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Converts the list and delegates, so both overloads filter and diff the same way.
     */
    fun updateItems(newItems: List<ListItem>) = updateItems(newItems.toTypedArray())

    fun setOnListItemClickListener(id: Int, listener: (Int) -> Unit) {
        // One listener per id; a second call for the same id replaces the first.
        clickListeners[id] = listener
    }

    /** Clicks of rows with no listener of their own. */
    fun setOnListItemClickListenerFallback(listener: (Int) -> Unit) {
        // There is only one fallback; a second call replaces it.
        clickFallback = listener
    }

    /**
     * The map is created on first use; a later call for the same id replaces the earlier listener.
     */
    fun setOnCheckedChangedListener(id: Int, listener: (Int, Boolean) -> Unit) {
        (checkedListeners ?: HashMap<Int, (Int, Boolean) -> Unit>().also { checkedListeners = it })[id] = listener
    }

    /** Checked changes of rows with no listener of their own. */
    fun setOnCheckedChangedListenerFallback(listener: (Int, Boolean) -> Unit) {
        checkedFallback = listener
    }

    /**
     * Stored in textChangeListeners, which notifyTextChanged and the password rows consult before
     * defaultTextChangeListener.
     */
    fun setOnItemStyleListener(id: Int, listener: ItemTextChangeListener) {
        (textChangeListeners ?: HashMap<Int, ItemTextChangeListener>().also { textChangeListeners = it })[id] = listener
    }

    /** Text changes of input rows with no listener of their own. */
    fun setItemStyleListener(listener: ItemTextChangeListener) {
        defaultTextChangeListener = listener
    }

    /**
     * Stored in doubleValueListeners, the same map setOnNumberChangedListener writes, and
     * numberValueListener delivers both kinds of value from it.
     */
    fun setOnToggleChangedListener(id: Int, listener: (Int, Double) -> Unit) {
        (doubleValueListeners ?: HashMap<Int, (Int, Double) -> Unit>().also { doubleValueListeners = it })[id] = listener
    }

    /**
     * An alias that writes the same map as setOnToggleChangedListener.
     */
    fun setOnNumberChangedListener(id: Int, listener: (Int, Double) -> Unit) = setOnToggleChangedListener(id, listener)

    /** A long press on any row reports the row's id. */
    fun setOnItemLongClickListener(listener: ((Int) -> Unit)?) {
        longClickListener = listener
    }

    /** A min/max/default range row's new values. */
    fun setOnMinMaxChangedListener(id: Int, listener: (Int, MinMaxDefaultValueListItemDTO) -> Unit) {
        (minMaxListeners ?: HashMap<Int, (Int, MinMaxDefaultValueListItemDTO) -> Unit>().also { minMaxListeners = it })[id] = listener
    }

    /**
     * Stored per row id in numberEditListeners.
     */
    fun setOnTextChangedListener(id: Int, listener: (Int, Double, Double) -> Unit) {
        (numberEditListeners ?: HashMap<Int, (Int, Double, Double) -> Unit>().also { numberEditListeners = it })[id] = listener
    }

    /**
     * Flex toggle rows call this with the newly checked button's id;
     * setOnListItemToggleChangedListener2 writes the same map.
     */
    fun setOnListItemToggleChangedListener(id: Int, listener: (Int) -> Unit) {
        (toggleListeners ?: HashMap<Int, (Int) -> Unit>().also { toggleListeners = it })[id] = listener
    }

    /**
     * Stored per row id in fontSizeListeners.
     */
    fun setOnFontSizeChangedListener(id: Int, listener: (Int, FontSize) -> Unit) {
        (fontSizeListeners ?: HashMap<Int, (Int, FontSize) -> Unit>().also { fontSizeListeners = it })[id] = listener
    }

    /**
     * Stored per row id in labelListeners.
     */
    fun setOnLabelEditListener(id: Int, listener: ItemEventListener) {
        (labelListeners ?: HashMap<Int, ItemEventListener>().also { labelListeners = it })[id] = listener
    }

    fun setOnListItemDismissListener(listener: (Int) -> Unit) {
        onItemDismissListener = listener
    }

    /** Moves of rows by drag: the ids of the moved row and of the row it took the place of. */
    fun setOnListItemMoveListener(listener: (Int, Int) -> Unit) {
        moveListener = listener
    }

    fun setItemsDraggable(draggable: Boolean) {
        itemsDraggable = draggable
    }

    fun setItemSwipeEnabled(enabled: Boolean) {
        itemSwipeEnabled = enabled
    }

    /**
     * This and setSwipeEnabled only forward to setItemSwipeEnabled.
     */
    fun setDismissEnabled(enabled: Boolean) = setItemSwipeEnabled(enabled)

    fun setSwipeEnabled(enabled: Boolean) = setItemSwipeEnabled(enabled)

    /** The toggle rows' listener under its second name: the checked button's id. */
    fun setOnListItemToggleChangedListener2(id: Int, listener: (Int) -> Unit) =
        setOnListItemToggleChangedListener(id, listener)

    /**
     * Swaps the rows at two positions (a drag step) and reports their ids to the move listener.
     * Only rows of one kind trade places, so a row is never dragged past a header.
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Positions out of range or equal to each other return false without touching items or
        // calling the listener.
        if (fromPosition !in items.indices || toPosition !in items.indices || fromPosition == toPosition) {
            return false
        }
        val from = items[fromPosition]
        val to = items[toPosition]
        // For example, with items [Header, A(id 3), B(id 5)], moveItem(1, 2) swaps A and B and
        // reports (3, 5), while moveItem(0, 1) returns false because the classes differ.
        if (from.javaClass != to.javaClass) {
            return false
        }
        // The swap goes into a copy that is then assigned, so an array read earlier through items
        // keeps its order.
        val next = items.copyOf()
        next[fromPosition] = to
        next[toPosition] = from
        items = next
        // items already holds the new order here, so a listener that reads it sees the swap.
        notifyItemMoved(fromPosition, toPosition)
        moveListener?.invoke(from.id, to.id)
        return true
    }

    /** A row swiped away: its id goes to the dismiss listener, which updates the items. */
    fun dismissItem(position: Int) {
        // A position outside items returns quietly, and the listener is not called.
        val item = items.getOrNull(position) ?: return
        onItemDismissListener?.invoke(item.id)
        // A row the listener kept is drawn back in place.
        if (items.getOrNull(position) === item) {
            // Compared by identity, so a row the listener replaced or removed is left to the
            // notify calls its own update made.
            notifyItemChanged(position)
        }
    }

    /**
     * Goes through updateItems, so removals animate; givenItems becomes empty, but shownIds keeps
     * its ids.
     */
    fun clearItems() = updateItems(emptyArray())

    /**
     * Returns -1 when the id is absent. Ids are matched without regard to kind, so if two kinds
     * share an id, the first row wins.
     */
    fun positionOf(id: Int): Int = items.indexOfFirst { it.id == id }

    /** Scrolls the list so that the row of the id shows. */
    fun scrollToItemId(id: Int) {
        val position = positionOf(id)
        // An absent id or a detached adapter does nothing.
        if (position >= 0) {
            recyclerView?.scrollToPosition(position)
        }
    }

    /**
     * Changes the row of the id in place through block, then redraws it. The item stays the same
     * object, so a later updateItems with these values shows no change.
     */
    fun <T : ListItem> updateItem(id: Int, block: (T) -> Unit) {
        // An id not in items, whether hidden or unknown, is ignored, and block does not run.
        val position = positionOf(id)
        if (position < 0) return
        // The cast is unchecked; a wrong T fails only inside block, where the item is used as T.
        @Suppress("UNCHECKED_CAST")
        block(items[position] as T)
        // The row is redrawn even if block changed nothing.
        notifyItemChanged(position)
    }

    /**
     * Inline so that each setter's lambda returns its own Boolean; only true triggers a redraw,
     * and absent ids are ignored.
     */
    private inline fun changeItem(id: Int, change: (ListItem) -> Boolean) {
        val position = positionOf(id)
        if (position >= 0 && change(items[position])) {
            notifyItemChanged(position)
        }
    }

    /** Enables or disables the row of the id (its second field, isEnabled). */
    fun setItemEnabled(id: Int, enabled: Boolean) = changeItem(id) {
        // The flag is written either way, but the row is redrawn only when the value differed.
        val changed = it.isEnabled != enabled
        it.isEnabled = enabled
        changed
    }

    /**
     * The rows' dependent-state setter: enables the row of the id while the value is true; a row
     * given hidden is shown by a true value (the new-automation sheet's rule types).
     */
    fun setItemCheckedByValue(id: Int, value: Boolean) {
        // shownIds.add comes last, so it runs only for a hidden given row, and it returns false
        // when the id is already shown, which avoids a second diff. For example, with given [A(1),
        // B(9, hidden)], setItemCheckedByValue(9, true) adds 9, reruns updateItems, and B appears.
        if (value && givenItems.any { it.id == id && !it.isVisible } && shownIds.add(id)) {
            updateItems(givenItems)
        }
        // Runs after the re-filter, so a row just shown is already in items and can be enabled;
        // false only disables the row and does not hide it again.
        setItemEnabled(id, value)
    }

    /**
     * Changes only the item: no checked listener is called, and other radio rows keep their state,
     * since uncheckOtherRadios is not involved.
     */
    fun setItemChecked(id: Int, checked: Boolean) = changeItem(id) {
        if (it is CheckableItem && it.isChecked != checked) {
            it.isChecked = checked
            true
        } else {
            false
        }
    }

    /**
     * Rows that carry no title are left alone; titled rows are redrawn even when the title is
     * unchanged. setItemSubtitle and setItemHint follow the same rule.
     */
    fun setItemTitle(id: Int, title: CharSequence?) = changeItem(id) {
        (it as? TitledItem)?.let { item -> item.title = title; true } ?: false
    }

    fun setItemSubtitle(id: Int, subtitle: CharSequence?) = changeItem(id) {
        (it as? SubtitledItem)?.let { item -> item.subtitle = subtitle; true } ?: false
    }

    fun setItemHint(id: Int, hint: CharSequence?) = changeItem(id) {
        (it as? HintedItem)?.let { item -> item.hint = hint; true } ?: false
    }

    /** Renumbers an indexed row (the number shown beside it). */
    fun setItemColor(id: Int, index: Int) = changeItem(id) {
        (it as? IndexedItem)?.let { item -> item.index = index; true } ?: false
    }

    /** Changes the colour a row shows. */
    fun setItemProgress(id: Int, color: Int) = changeItem(id) {
        (it as? ColoredItem)?.let { item -> item.color = color; true } ?: false
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept so that scrollToItemId has a view to scroll.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared only when the detaching view is the one stored, so a late detach from an earlier
        // RecyclerView does not drop a newer one.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
    }

    /** Drops every listener, so the adapter keeps no callbacks of a screen whose view is gone. */
    fun clearListeners() {
        // Most closures set in onBindViewHolder look these fields up when they fire, so after this
        // call their events find no listener; the long-click listener is instead captured at bind
        // time.
        clickListeners.clear()
        clickFallback = null
        checkedFallback = null
        checkedListeners = null
        doubleValueListeners = null
        defaultDoubleListener = null
        fontSizeListeners = null
        labelListeners = null
        multiToggleListeners = null
        numberEditListeners = null
        minMaxListeners = null
        longClickListener = null
        textChangeListeners = null
        defaultTextChangeListener = null
        toggleListeners = null
        textAlignmentListener = null
        horizontalAlignmentListener = null
        verticalAlignmentListener = null
        onItemDismissListener = null
        moveListener = null
    }

    /**
     * Every checkable row's callback here goes through this method; an item with the id that is
     * not checkable still has its listener called.
     */
    internal fun notifyChecked(id: Int, isChecked: Boolean) {
        // Only the first item with the id is found, and hidden rows are not in items, so their
        // state is not stored.
        val item = items.firstOrNull { it.id == id }
        if (item is CheckableItem) {
            // Stored before the listener runs, so a listener that reads items or causes a rebind
            // sees the new state.
            item.isChecked = isChecked
        }
        (checkedListeners?.get(id) ?: checkedFallback)?.invoke(id, isChecked)
    }

    /** The radio rows of a list form one group: checking one unchecks the others. */
    private fun uncheckOtherRadios(checkedId: Int) {
        // Scans every item, so radio rows of different kinds in one list act as one group. For
        // example, with radios 1 and 2 and 1 checked, checking 2 sets 1 to false and redraws its
        // position, and no checked listener is called for 1 here.
        items.forEachIndexed { position, other ->
            if (other.isRadio() && other is CheckableItem && other.id != checkedId && other.isChecked) {
                other.isChecked = false
                notifyItemChanged(position)
            }
        }
    }

    /**
     * A radio kind left out of this list is not unchecked when another radio row is checked.
     */
    private fun ListItem.isRadio(): Boolean = this is ListItem.RadioListItem ||
        this is ListItem.RadioColorListItem || this is ListItem.RadioStateListItem ||
        this is ListItem.RadioTextInputListItem || this is ListItem.RadioMinMaxNumberInputListItem ||
        this is ListItem.IndexedRadioListItem || this is ListItem.RadioValueListItem ||
        this is ListItem.RadioNumberInputListItem

    /** A text typed into a row: kept in the row's item and reported like the text inputs' changes. */
    private fun notifyTextChanged(id: Int, value: String, error: String?) {
        // Only these three kinds keep the typed text in their item; other rows only forward it.
        when (val item = items.firstOrNull { it.id == id }) {
            is ListItem.IndexedTextInputListItem -> item.value = value
            is ListItem.TextInputColorListItem2 -> item.value = value
            is ListItem.IndexedIconTextInputListItem -> item.value = value
            else -> {}
        }
        (textChangeListeners?.get(id) ?: defaultTextChangeListener)?.onTextChanged(id, value, error)
    }

    /**
     * A per-id listener takes precedence over the fallback; with neither, the click is dropped.
     */
    private fun notifyClick(id: Int) {
        (clickListeners[id] ?: clickFallback)?.invoke(id)
    }

    override fun getItemCount(): Int = items.size

    /**
     * For example, kind index 4 with id 7 gives (4 shl 32) or 7 = 17179869191. Id -1 is first
     * masked to 4294967295, giving 21474836479, so a negative id cannot spill into the kind half.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        // The kind goes into the upper half, so rows of two kinds that share an id stay apart.
        return (kinds.indexOf(item.javaClass).toLong() shl 32) or (item.id.toLong() and 0xffffffffL)
    }

    override fun getItemViewType(position: Int): Int {
        // The index of the item's exact class in kinds; a subclass not listed there gives -1 and
        // fails the check below.
        val type = kinds.indexOf(items[position].javaClass)
        // check throws IllegalStateException with this message, which names the unlisted class.
        check(type >= 0) { "No row layout for ${items[position].javaClass.simpleName}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
        // Taken from the parent's context, so rows inflate with the list's theme.
        val inflater = LayoutInflater.from(parent.context)
        // Each branch matches the class at kinds[viewType]. The branches need not follow the order
        // of kinds, but every class in kinds needs one, or the else below throws.
        return when (kinds[viewType]) {
            ListItem.BlockIconStateListItem::class.java -> BlockIconStateViewHolder(ListItemBlockIconStateBinding.inflate(inflater, parent, false))
            ListItem.BlockStateEndIconListItem::class.java -> BlockStateEndIconViewHolder(ListItemBlockStateEndIconBinding.inflate(inflater, parent, false))
            ListItem.BlockStateListItem::class.java -> BlockStateViewHolder(ListItemBlockStateBinding.inflate(inflater, parent, false))
            ListItem.BlockSwitchListItem::class.java -> BlockSwitchViewHolder(ListItemBlockSwitchBinding.inflate(inflater, parent, false))
            ListItem.FullBlockListItem::class.java -> BlockViewHolder(BlockItemBinding.inflate(inflater, parent, false))
            ListItem.ColorCheckListItem::class.java -> CheckColorViewHolder(ListItemCheckColorBinding.inflate(inflater, parent, false))
            ListItem.SwitchCheckListItem::class.java -> CheckSwitchViewHolder(ListItemCheckSwitchBinding.inflate(inflater, parent, false))
            ListItem.ValueCheckListItem::class.java -> CheckValueViewHolder(ListItemCheckValueBinding.inflate(inflater, parent, false))
            ListItem.CheckItem::class.java -> CheckViewHolder(ListItemCheckBinding.inflate(inflater, parent, false))
            ListItem.ColorRampListItem::class.java -> ColorRampViewHolder(ListItemColorRampBinding.inflate(inflater, parent, false))
            ListItem.DashedTextListItem::class.java -> DashedTextViewHolder(DashedTextItemBinding.inflate(inflater, parent, false))
            ListItem.FlexMultiToggleListItem::class.java -> FlexMultiToggleHolder(FlexMultiToggleBinding2.inflate(inflater, parent, false))
            ListItem.FontSizeWithAutoSliderListItem::class.java -> FontSizeAutoHolder(ListItemFontSizeAutoBinding.inflate(inflater, parent, false))
            ListItem.FontSizeSliderListItem::class.java -> FontSizeHolder(ListItemFontSizeBinding.inflate(inflater, parent, false))
            ListItem.WidgetLabelListItem::class.java -> LabelItemHolder(ListItemWidgetLabelBinding.inflate(inflater, parent, false))
            ListItem.HeaderListItem::class.java -> HeaderViewHolder(ButtonItemBinding.inflate(inflater, parent, false))
            ListItem.HorizontalAlignmentListItem::class.java -> HorizontalAlignmentViewHolder(HorizontalAlignmentItemBinding.inflate(inflater, parent, false))
            ListItem.VerticalAlignmentListItem::class.java -> AlignmentItemHolder(AlignmentLayoutBinding.inflate(inflater, parent, false))
            ListItem.TextAlignmentListItem::class.java -> TextAlignmentViewHolder(TextAlignmentItemBinding.inflate(inflater, parent, false))
            ListItem.MultiToggleListItem::class.java -> MultiToggleItemHolder(MultiToggleLayoutBinding.inflate(inflater, parent, false))
            ListItem.SmallSpaceListItem::class.java -> PlaceholderViewHolder(SpacerItemBinding.inflate(inflater, parent, false))
            ListItem.SpaceListItem::class.java -> SeparatorViewHolder(PlaceholderBinding.inflate(inflater, parent, false))
            ListItem.TextInputWithSubtitleItem::class.java -> TextInputSubtitleViewHolder(ListItemTextInputWithSubtitleBinding.inflate(inflater, parent, false))
            ListItem.TextInputListItem::class.java -> TextInputViewHolder2(ListItemTextInputBinding.inflate(inflater, parent, false))
            ListItem.LabelListItem::class.java -> TextItemHolder(TextViewBinding.inflate(inflater, parent, false))
            ListItem.TextItem::class.java -> TextItemHolder2(TextItemBinding.inflate(inflater, parent, false))
            ListItem.IconListItem::class.java -> TextItemViewHolder(ListItemIconBinding.inflate(inflater, parent, false))
            ListItem.TextStyleListItem::class.java -> TextStyleItemHolder(ListItemTextStyleBinding.inflate(inflater, parent, false))
            ListItem.TitleColorListItem::class.java -> TitleColorHolder(ListItemTitleColorBinding.inflate(inflater, parent, false))
            ListItem.TitleIconToggleListItem::class.java -> TitleIconToggleViewHolder(ListItemTitleIconToggleBinding.inflate(inflater, parent, false))
            ListItem.TitleIndexListItem::class.java -> TitleIndexViewHolder(ListItemTitleIndexBinding.inflate(inflater, parent, false))
            ListItem.TitleStateEndIconListItem::class.java -> TitleStateEndIconViewHolder(ListItemTitleStateEndIconBinding.inflate(inflater, parent, false))
            ListItem.TitleStateListItem::class.java -> TitleStateViewHolder(ListItemTitleStateBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleColorItem::class.java -> TitleSubtitleColorViewHolder(ListItemTitleSubtitleColorBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleIconColorItem::class.java -> TitleSubtitleIconColorViewHolder(ListItemTitleSubtitleIconColorBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleIconToggleListItem::class.java -> TitleSubtitleIconToggleViewHolder(ListItemTitleSubtitleIconToggleBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleIconItem::class.java -> TitleSubtitleIconViewHolder(ListItemTitleSubtitleIconBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleStateListItem::class.java -> TitleSubtitleStateViewHolder(TitleSubtitleStateItemBinding.inflate(inflater, parent, false))
            ListItem.SwitchListItem::class.java -> TitleSubtitleSwitchViewHolder(TitleSubtitleSwitchItemBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleListItem::class.java -> TitleSubtitleViewHolder(ListItemTitleSubtitleBinding.inflate(inflater, parent, false))
            ListItem.TitleSwitchListItem::class.java -> TitleSwitchViewHolder(TitleSwitchItemBinding.inflate(inflater, parent, false))
            ListItem.ToggleListItem2::class.java -> ToggleViewHolder(ListItemToggleBinding.inflate(inflater, parent, false))
            ListItem.TitleTwoColorsListItem::class.java -> TwoColorTitleHolder(ListItemTitleTwoColorsBinding.inflate(inflater, parent, false))
            ListItem.MinMaxNumberInputListItem::class.java -> NumberMinMaxItemHolder(NumberMinMaxInputBinding.inflate(inflater, parent, false))
            ListItem.MinMaxNumberDefaultValueInputListItem::class.java -> NumberMinMaxDefaultItemHolder(NumberMinMaxDefaultInputBinding.inflate(inflater, parent, false))
            ListItem.TwoNumberInputListItem::class.java -> TwoNumberInputViewHolder(TwoNumberInputItemBinding.inflate(inflater, parent, false))
            ListItem.FlexToggleListItem::class.java -> FlexToggleHolder(ListItemFlexToggleBinding.inflate(inflater, parent, false))
            ListItem.IconStateListItem::class.java -> IconChipViewHolder(ListItemIconChipBinding.inflate(inflater, parent, false))
            // Shares TextViewBinding with LabelListItem but has its own kind index, so the two
            // never reuse each other's holders.
            ListItem.PromptListItem::class.java -> PromptViewHolder(TextViewBinding.inflate(inflater, parent, false))
            ListItem.NumberInputListItem::class.java -> NumberInputViewHolder(NumberInputLayoutBinding.inflate(inflater, parent, false))
            // This row and the other rows built from a layout class's constructor take only the
            // parent's context; nothing is inflated.
            ListItem.RadioNumberInputListItem::class.java -> RadioNumberInputViewHolder(ZenbefenListItemRadioNumberInputLayout(parent.context))
            ListItem.PasswordInputListItem::class.java -> PasswordInputViewHolder(ZenbefenListItemPasswordInputLayout(parent.context))
            ListItem.ProgressListItem::class.java -> ProgressViewHolder(ZenbefenListItemProgressLayout(parent.context))
            ListItem.SliderListItem::class.java -> SliderViewHolder(SliderItemBinding2.inflate(inflater, parent, false))
            // This holder receives the binding's root view rather than the binding.
            ListItem.BlockButtonListItem::class.java -> ButtonBlockViewHolder(ButtonBlockItemBinding.inflate(inflater, parent, false).root)
            ListItem.RadioListItem::class.java -> RadioViewHolder(ZenbefenListItemRadioLayout(parent.context))
            ListItem.TitleVisibilitySwitchListItem::class.java -> TitleSwitchViewHolder2(ZenbefenListItemTitleVisibilitySwitchLayout(parent.context))
            ListItem.IndexedIconListItem::class.java -> IndexedIconViewHolder(ZenbefenListItemIndexedIconLayout(parent.context))
            ListItem.IllustrationListItem::class.java -> ImageTitleViewHolder(IllustrationItemBinding.inflate(inflater, parent, false))
            ListItem.TitleCountListItem::class.java -> TitleCountViewHolder(ListItemTitleCountBinding.inflate(inflater, parent, false))
            ListItem.SliderCheckListItem::class.java -> CheckSliderViewHolder(ListItemCheckSliderBinding.inflate(inflater, parent, false))
            ListItem.ImageListItem::class.java -> ImageViewHolder(ImageItemBinding.inflate(inflater, parent, false))
            ListItem.ImageWithTagsListItem::class.java -> ImageTagsViewHolder(ImageWithTagsItemBinding.inflate(inflater, parent, false))
            ListItem.CardItem::class.java -> CardViewHolder(ChipItemBinding.inflate(inflater, parent, false))
            ListItem.ImageUrlListItem::class.java -> ImageUrlViewHolder(ImageUrlItemBinding.inflate(inflater, parent, false))
            ListItem.RadioColorListItem::class.java -> RadioColorViewHolder(RadioColorBinding.inflate(inflater, parent, false))
            ListItem.RadioStateListItem::class.java -> RadioStateViewHolder(RadioStateBinding.inflate(inflater, parent, false))
            ListItem.RadioTextInputListItem::class.java -> RadioTextInputViewHolder(RadioTextInputBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleValueListItem::class.java -> TitleSubtitleValueViewHolder(TitleSubtitleValueItemBinding.inflate(inflater, parent, false))
            ListItem.ToggleListItem::class.java -> IconToggleViewHolder(IconToggleItemBinding.inflate(inflater, parent, false))
            ListItem.BlockIndexStateListItem::class.java -> BlockIndexStateViewHolder(ListItemBlockIndexStateBinding.inflate(inflater, parent, false))
            ListItem.BlockImageListItem::class.java -> BlockImageViewHolder(ListItemBlockImageBinding.inflate(inflater, parent, false))
            ListItem.RadioMinMaxNumberInputListItem::class.java -> RadioNumberMinMaxItemHolder(RadioNumberMinMaxBinding.inflate(inflater, parent, false))
            ListItem.IndexedRadioListItem::class.java -> IndexedRadioViewHolder(ListItemIndexedRadioBinding.inflate(inflater, parent, false))
            ListItem.IndexedImageUrlListItem::class.java -> IndexedImageUrlViewHolder(ListItemIndexedImageUrlBinding.inflate(inflater, parent, false))
            ListItem.IndexedNumberInputColorListItem::class.java -> IndexedNumberInputViewHolder(ListItemIndexedNumberInputColorBinding.inflate(inflater, parent, false))
            ListItem.IndexedTextInputListItem::class.java -> IndexedTextInputViewHolder(ListItemIndexedTextInputBinding.inflate(inflater, parent, false))
            ListItem.TextInputColorListItem2::class.java -> TextInputColorViewHolder(ListItemTextInputColorBinding.inflate(inflater, parent, false))
            ListItem.CodeItem::class.java -> CodeSyntaxViewHolder(CodeSyntaxItemBinding.inflate(inflater, parent, false))
            ListItem.UpgradeActionListItem::class.java -> UpgradeViewHolder(UpgradeItemBinding.inflate(inflater, parent, false))
            ListItem.TitleSubtitleColorListItem::class.java -> IconTitleSubtitleColorEndIconViewHolder(IntegerResources.inflate(inflater, parent, false))
            ListItem.IndexedIconTextInputListItem::class.java -> TextInputViewHolder(IndexedIconTextInputItemBinding.inflate(inflater, parent, false))
            ListItem.TwoStatesTextInputListItem::class.java -> TextInputTwoStatesViewHolder(TextInputTwoStatesItemBinding.inflate(inflater, parent, false))
            ListItem.TitleColorVisibilitySwitchListItem::class.java -> TitleColorSwitchHolder(ListItemTitleColorSwitchBinding.inflate(inflater, parent, false))
            ListItem.RadioValueListItem::class.java -> RadioValueViewHolder(RadioValueItemBinding.inflate(inflater, parent, false))
            ListItem.MinMaxDefaultValueListItem::class.java -> MinMaxDefaultItemHolder(MinMaxDefaultValueLayoutBinding.inflate(inflater, parent, false))
            ListItem.TextInputColorListItem::class.java -> IconTextInputColorViewHolder(NotificationConfig.inflate(inflater, parent, false))
            else -> throw IllegalStateException("No row layout for view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        // The closures below capture this item, so the ids they report belong to this binding and
        // are replaced when the holder is bound again.
        val item = items[position]
        // Mirrors onViewRecycled, so a holder taken from another row starts this binding with its
        // listeners cleared.
        holder.clearListeners()
        // checkBoxListener and the slider rows read the row id back from this tag.
        holder.itemView.setTag(ViewIds.listItemTagKey, item.id)
        // Only the row's root view is enabled or disabled here; how its children look is up to the
        // holder's bind.
        holder.itemView.isEnabled = item.isEnabled
        // A block row draws its subtitle resource over its subtitle text: a subtitle set through
        // setItemSubtitle (the time step's zone) takes the resource's place.
        holder.bind(if (item is ListItem.FullBlockListItem && item.subtitle != null) item.copy(subtitleResId = -1) else item)
        // Set on every bind, so a click carries the id of the row shown now.
        holder.itemView.setOnClickListener { notifyClick(item.id) }
        // Set only while a long-click listener is registered; the listener object is captured at
        // this moment.
        longClickListener?.let { listener -> holder.itemView.setOnLongClickListener { listener(item.id); true } }
        // These attachments come after bind, so state that bind writes into the views is set
        // before any of this row's listeners is in place.
        when (holder) {
            is TitleSwitchViewHolder -> holder.binding.root.setOnCheckedChangeListener(switchCheckedListener)
            is TitleSubtitleSwitchViewHolder -> holder.binding.rootView.setOnCheckedChangeListener(switchCheckedListener)
            is BlockSwitchViewHolder -> holder.setCheckListener(switchCheckedListener)
            is CheckViewHolder -> holder.binding.root.setOnCheckedChangeListener(checkBoxListener)
            is CheckColorViewHolder -> holder.binding.root.onCheckedChangeListener = checkBoxListener
            is CheckValueViewHolder -> holder.binding.root.onCheckedChangeListener = checkBoxListener
            is CheckSwitchViewHolder -> {
                // The check box goes through checkBoxListener, while the row's other value goes to
                // the number listeners under item.id.
                holder.binding.root.onCheckedChangeListener = checkBoxListener
                holder.onChangeListener = { _, value -> numberValueListener(item.id, value) }
            }
            is TextInputViewHolder2 -> holder.valueChangeListener = textInputChangeListener
            is TextInputSubtitleViewHolder -> holder.valueChangeListener = textInputChangeListener
            is ToggleViewHolder -> holder.binding.rootView.onButtonCheckedListener = toggleLayoutListener
            is TitleIconToggleViewHolder -> holder.binding.root.onButtonCheckedListener = toggleLayoutListener
            is TitleSubtitleIconToggleViewHolder -> holder.binding.root.onButtonCheckedListener = toggleLayoutListener
            is MultiToggleItemHolder -> holder.binding.root.setOnButtonCheckedListener(multiToggleListener)
            is FontSizeHolder -> holder.fontSizeListener = fontSizeListener
            is LabelItemHolder -> {
                // A typed name or the visibility switch reports the label as changed; the icon as clicked.
                holder.labelChangedListener = labelChangedListener
                holder.labelIconClickListener = labelIconClickListener
            }
            is TextAlignmentViewHolder -> holder.onAlignmentChanged = textAlignmentChangeListener
            is HorizontalAlignmentViewHolder -> holder.alignmentCallback = horizontalAlignmentChangeListener
            is AlignmentItemHolder -> holder.alignmentListener = verticalAlignmentChangeListener
            is FontSizeAutoHolder -> holder.fontSizeListener = fontSizeListener
            is NumberMinMaxItemHolder -> holder.valueChangedListener = numberRangeListener
            is NumberMinMaxDefaultItemHolder -> holder.valueChangedListener = minMaxDefaultListener
            is FlexToggleHolder -> holder.listener = { id, checkedId, isChecked ->
                // Like the other toggles, only the button that becomes checked is reported.
                if (isChecked) {
                    (items.firstOrNull { it.id == id } as? ListItem.FlexToggleListItem)?.selectedId = checkedId
                    // Only per-id listeners, with no fallback; selectedId is stored first, so a
                    // later rebind shows the new choice.
                    toggleListeners?.get(id)?.invoke(checkedId)
                }
            }
            is FlexMultiToggleHolder -> holder.listener = { id, checkedId, isChecked ->
                multiToggleListeners?.get(id)?.invoke(checkedId, isChecked)
            }
            is TwoNumberInputViewHolder -> holder.valueListener = numberValueListener
            is NumberInputViewHolder -> holder.valueListener = { id, value ->
                (items.firstOrNull { it.id == id } as? ListItem.NumberInputListItem)?.value = value
                numberValueListener(id, value)
            }
            is RadioNumberInputViewHolder -> {
                // uncheckOtherRadios runs before notifyChecked, so when the listener hears of the
                // check, the other radio items are already false.
                holder.checkedListener = { id, isChecked ->
                    if (isChecked) uncheckOtherRadios(id)
                    notifyChecked(id, isChecked)
                }
                // Stores the number in the item, then reports it; the id here comes from the
                // holder, not from the captured item.
                holder.valueListener = { id, value ->
                    (items.firstOrNull { it.id == id } as? ListItem.RadioNumberInputListItem)?.value = value
                    numberValueListener(id, value)
                }
            }
            is RadioViewHolder -> holder.layout.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckOtherRadios(item.id)
                notifyChecked(item.id, isChecked)
            }
            is RadioColorViewHolder -> holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckOtherRadios(item.id)
                // An uncheck leaves the other rows as they are; only a check clears the group.
                notifyChecked(item.id, isChecked)
            }
            is RadioStateViewHolder -> holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckOtherRadios(item.id)
                notifyChecked(item.id, isChecked)
            }
            is RadioTextInputViewHolder -> {
                holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) uncheckOtherRadios(item.id)
                    notifyChecked(item.id, isChecked)
                }
                // The radio text row's text goes through textInputChangeListener, the same object
                // the plain text inputs use.
                holder.onRadioTextChanged = textInputChangeListener
            }
            is IconToggleViewHolder -> holder.binding.root.onButtonCheckedListener = toggleLayoutListener
            is RadioNumberMinMaxItemHolder -> {
                holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) uncheckOtherRadios(item.id)
                    notifyChecked(item.id, isChecked)
                }
                // Shares numberRangeListener with the plain min/max rows.
                holder.valueChangedListener = numberRangeListener
            }
            is TitleSwitchViewHolder2 -> holder.setOnCheckedListener { id, isChecked -> notifyChecked(id, isChecked) }
            is CheckSliderViewHolder -> {
                // Not a radio, so checking this slider row leaves other rows alone.
                holder.binding.root.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                    notifyChecked(item.id, isChecked)
                }
                // Stores the slider value in the item before passing it to the number listeners.
                holder.changeListener = { _, value ->
                    (items.firstOrNull { it.id == item.id } as? ListItem.SliderCheckListItem)?.value = value
                    numberValueListener(item.id, value)
                }
            }
            is SliderViewHolder -> holder.changeListener = { view, value ->
                val id = view.getTag(ViewIds.listItemTagKey)
                if (id is Int) {
                    (items.firstOrNull { it.id == id } as? ListItem.SliderListItem)?.value = value
                    // The id comes from the view's tag, set earlier in this method, rather than
                    // from a captured item.
                    numberValueListener(id, value)
                }
            }
            is IndexedRadioViewHolder -> holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckOtherRadios(item.id)
                notifyChecked(item.id, isChecked)
            }
            is IndexedNumberInputViewHolder -> {
                // The colour button reports the row's colour id as a click; a typed number goes to
                // the number listeners under the row's id.
                holder.valueCallback = { colorId -> notifyClick(colorId) }
                holder.colorCallback = { _, value ->
                    (items.firstOrNull { it.id == item.id } as? ListItem.IndexedNumberInputColorListItem)?.value = value
                    numberValueListener(item.id, value)
                }
            }
            is IndexedTextInputViewHolder -> holder.validationCallback = { id, value, error ->
                if (id is Int) notifyTextChanged(id, value, error)
            }
            is IconTitleSubtitleColorEndIconViewHolder -> holder.setColorClickListener { colorId -> notifyClick(colorId) }
            is TextInputViewHolder -> {
                // The icon reports the row's picker id as a click; typed text goes to the text listeners.
                holder.setOnIconClickListener { pickerId -> notifyClick(pickerId) }
                holder.setOnValueListener { id, value, error ->
                    if (id is Int && value != null) notifyTextChanged(id, value, error)
                }
            }
            is TextInputTwoStatesViewHolder -> {
                // Each input reports under its own id.
                holder.textInput1Callback = { id, value, error -> if (id is Int) notifyTextChanged(id, value, error) }
                // Both inputs share one handler shape; ids that are not Int are dropped.
                holder.textInput2Callback = { id, value, error -> if (id is Int) notifyTextChanged(id, value, error) }
            }
            is TitleColorSwitchHolder -> {
                // Reports under the id the holder passes, not under item.id.
                holder.fontSizeListener = { id, isChecked -> notifyChecked(id, isChecked) }
                holder.colorListener = { colorId -> notifyClick(colorId) }
            }
            is RadioValueViewHolder -> holder.binding.root.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckOtherRadios(item.id)
                notifyChecked(item.id, isChecked)
            }
            is TextInputColorViewHolder -> {
                holder.onColorClick = { colorId -> notifyClick(colorId) }
                // notifyTextChanged stores the text for TextInputColorListItem2 items before
                // forwarding it.
                holder.onTextValidation = { id, value, error -> notifyTextChanged(id, value, error) }
            }
            is IconTextInputColorViewHolder -> {
                // The icon and the colour report their ids as clicks; typed text goes to the text
                // listeners under the text's id.
                holder.setIconClickListener { iconId -> notifyClick(iconId) }
                holder.setColorClickListener { colorId -> notifyClick(colorId) }
                // The text is stored in this row's item, looked up by item.id, whatever id the
                // callback reports under.
                holder.setTextInputChangedListener { id, value, error ->
                    (items.firstOrNull { it.id == item.id } as? ListItem.TextInputColorListItem)?.value = value
                    notifyTextChanged(id, value, error)
                }
            }
            is PasswordInputViewHolder -> holder.textListener = { id, value ->
                (items.firstOrNull { it.id == id } as? ListItem.PasswordInputListItem)?.value = value
                (textChangeListeners?.get(id) ?: defaultTextChangeListener)?.onTextChanged(id, value, null)
            }
        }
    }

    override fun onViewRecycled(holder: ListItemViewHolder) {
        // Mirrors the call at the start of onBindViewHolder, so listeners are cleared both when a
        // holder leaves a row and before it takes a new one.
        holder.clearListeners()
    }

    /**
     * Private, so view types and the upper half of item ids are decided here alone; inserting a
     * kind in the middle shifts the index, and with it the view type and id, of every later kind.
     */
    private companion object {
        /** The item kinds this adapter shows; a kind's index is its view type. */
        val kinds: List<Class<out ListItem>> = listOf(
            ListItem.BlockIconStateListItem::class.java,
            ListItem.BlockStateEndIconListItem::class.java,
            ListItem.BlockStateListItem::class.java,
            ListItem.BlockSwitchListItem::class.java,
            ListItem.FullBlockListItem::class.java,
            ListItem.ColorCheckListItem::class.java,
            ListItem.SwitchCheckListItem::class.java,
            ListItem.ValueCheckListItem::class.java,
            ListItem.CheckItem::class.java,
            ListItem.ColorRampListItem::class.java,
            ListItem.DashedTextListItem::class.java,
            ListItem.FlexMultiToggleListItem::class.java,
            ListItem.FontSizeWithAutoSliderListItem::class.java,
            ListItem.FontSizeSliderListItem::class.java,
            ListItem.WidgetLabelListItem::class.java,
            ListItem.HeaderListItem::class.java,
            ListItem.HorizontalAlignmentListItem::class.java,
            ListItem.VerticalAlignmentListItem::class.java,
            ListItem.MultiToggleListItem::class.java,
            ListItem.SmallSpaceListItem::class.java,
            ListItem.SpaceListItem::class.java,
            ListItem.TextInputWithSubtitleItem::class.java,
            ListItem.TextInputListItem::class.java,
            ListItem.LabelListItem::class.java,
            ListItem.TextItem::class.java,
            ListItem.IconListItem::class.java,
            ListItem.TextStyleListItem::class.java,
            ListItem.TitleColorListItem::class.java,
            ListItem.TitleIconToggleListItem::class.java,
            ListItem.TitleIndexListItem::class.java,
            ListItem.TitleStateEndIconListItem::class.java,
            ListItem.TitleStateListItem::class.java,
            ListItem.TitleSubtitleColorItem::class.java,
            ListItem.TitleSubtitleIconColorItem::class.java,
            ListItem.TitleSubtitleIconToggleListItem::class.java,
            ListItem.TitleSubtitleIconItem::class.java,
            ListItem.TitleSubtitleStateListItem::class.java,
            ListItem.SwitchListItem::class.java,
            ListItem.TitleSubtitleListItem::class.java,
            ListItem.TitleSwitchListItem::class.java,
            ListItem.ToggleListItem2::class.java,
            ListItem.TitleTwoColorsListItem::class.java,
            ListItem.MinMaxNumberInputListItem::class.java,
            ListItem.MinMaxNumberDefaultValueInputListItem::class.java,
            ListItem.TwoNumberInputListItem::class.java,
            ListItem.FlexToggleListItem::class.java,
            ListItem.IconStateListItem::class.java,
            ListItem.PromptListItem::class.java,
            ListItem.NumberInputListItem::class.java,
            ListItem.RadioNumberInputListItem::class.java,
            ListItem.PasswordInputListItem::class.java,
            ListItem.ProgressListItem::class.java,
            ListItem.SliderListItem::class.java,
            ListItem.BlockButtonListItem::class.java,
            ListItem.RadioListItem::class.java,
            ListItem.TitleVisibilitySwitchListItem::class.java,
            ListItem.IndexedIconListItem::class.java,
            ListItem.IllustrationListItem::class.java,
            ListItem.TitleCountListItem::class.java,
            ListItem.SliderCheckListItem::class.java,
            ListItem.ImageListItem::class.java,
            ListItem.ImageWithTagsListItem::class.java,
            ListItem.TextAlignmentListItem::class.java,
            ListItem.CardItem::class.java,
            ListItem.ImageUrlListItem::class.java,
            ListItem.RadioColorListItem::class.java,
            ListItem.RadioStateListItem::class.java,
            ListItem.RadioTextInputListItem::class.java,
            ListItem.TitleSubtitleValueListItem::class.java,
            ListItem.ToggleListItem::class.java,
            ListItem.BlockIndexStateListItem::class.java,
            ListItem.BlockImageListItem::class.java,
            ListItem.RadioMinMaxNumberInputListItem::class.java,
            ListItem.IndexedRadioListItem::class.java,
            ListItem.IndexedImageUrlListItem::class.java,
            ListItem.IndexedNumberInputColorListItem::class.java,
            ListItem.IndexedTextInputListItem::class.java,
            ListItem.TextInputColorListItem2::class.java,
            ListItem.CodeItem::class.java,
            ListItem.UpgradeActionListItem::class.java,
            ListItem.TitleSubtitleColorListItem::class.java,
            ListItem.IndexedIconTextInputListItem::class.java,
            ListItem.TwoStatesTextInputListItem::class.java,
            ListItem.TitleColorVisibilitySwitchListItem::class.java,
            ListItem.RadioValueListItem::class.java,
            ListItem.MinMaxDefaultValueListItem::class.java,
            ListItem.TextInputColorListItem::class.java,
        )
    }
}
