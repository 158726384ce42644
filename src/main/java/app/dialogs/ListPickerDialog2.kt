/*
 * Searchable single-choice list picker built on SearchFragment. The factory methods pack titles,
 * ids, the preselected item and flags into the fragment arguments, and the overrides such as
 * getItems and getTitle read them back. ItemAdapter shows each Item as a title/subtitle row and
 * filters rows by text. A chosen row is reported as its id, or as its title when the id is null,
 * to the host activity and to the parent fragment, each only if it implements
 * CountrySelectionListener. An optional toolbar create action hands off to the parent fragment and
 * then pops the back stack.
 */
package app.dialogs

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import app.res3.AttrIds
import app.res3.ViewIds
import app.resources5.ResourceIds
import app.ui.binding9.ListItemTitleSubtitleBinding
import app.util2.FormatUtils
import app.util2.getArrayListFromBundle
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout
import cc.zenbefen.theme.header.HeaderStyle
import java.time.ZoneId
import org.apache.commons.lang3.ArrayUtils
import org.apache.commons.lang3.StringUtils
import java.util.Objects

class ListPickerDialog2 : SearchFragment<ListPickerDialog2.Item, ListPickerDialog2.ViewHolder>() {

    /**
     * hasNone is passed unchanged to the base adapter; createAdapter supplies it.
     */
    class ItemAdapter(hasNone: Boolean) : SearchFragment.SearchFragmentAdapter<Item, ViewHolder>(hasNone) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = holder.binding.root
            // The header position shows the fixed none label and clears the subtitle, because it
            // has no Item behind it; every other position casts its entry to Item.
            if (headerPosition == position) {
                row.setTitle(ResourceIds.noneTitle)
                row.setSubtitle(null)
            } else {
                row.setTitle((getItem(position) as Item).title)
                row.setSubtitle((getItem(position) as Item).subtitle)
            }
            row.isSelected = getSelectedPosition() == position
            bindTag(holder, position)

            // The corner mode depends only on the position within itemCount. With itemCount 3,
            // positions 0, 1 and 2 get modes 2, 1 and 3, and a list of one row gets mode 4.
            if (position == 0) {
                if (itemCount == 1) {
                    row.setCornersMode(4)
                } else {
                    row.setCornersMode(2)
                }
            } else if (position == itemCount - 1) {
                row.setCornersMode(3)
            } else {
                row.setCornersMode(1)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemBinding = ListItemTitleSubtitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            val row = itemBinding.root
            row.setTitleMode(10)
            row.setSubtitleMode(21)
            // The subtitle colour is resolved from a theme attribute against the row once, when
            // the holder is created, not on each bind.
            row.setSubtitleColor(MaterialColors.getColor(row, AttrIds.subtitleColorAttr))
            return ViewHolder(itemBinding)
        }

        /**
         * Filters the full array from getItems, not the rows on screen. A match is a
         * case-insensitive substring of the title or the subtitle, so "ber" matches "Berlin"; a
         * null title or subtitle simply doesn't match. Null is returned both for short queries and
         * when no item matches.
         */
        override fun filterItems(query: String): Array<Item>? {
            @Suppress("UNCHECKED_CAST")
            val original = getItems() as Array<Item>? ?: return null

            // Queries shorter than three characters yield no filtered result
            var filtered: Array<Item>? = null
            if (query.length >= 3) {
                for (item in original) {
                    if (
                        StringUtils.containsIgnoreCase(item.title, query) ||
                        StringUtils.containsIgnoreCase(item.subtitle, query)
                    ) {
                        // The array is copied and grown by one on each match, which keeps the
                        // matches in their original order.
                        filtered = if (filtered == null) {
                            emptyArray<Item>() + item
                        } else {
                            filtered + item
                        }
                    }
                }
            }

            return filtered
        }
    }

    class ViewHolder(binding: ListItemTitleSubtitleBinding) : RecyclerView.ViewHolder(binding.root) {
        val binding: ListItemTitleSubtitleBinding = binding
    }

    /**
     * Equality and hashCode use only id and title, so two Items that differ only in subtitle count
     * as equal and hash alike.
     */
    class Item(
        val id: String?,
        val title: String?,
        val subtitle: String?
    ) : Parcelable, Comparable<Item> {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A null title always returns -1, even when the other title is also null. Otherwise the
         * natural String order applies, which is case-sensitive ("Zulu" sorts before "alpha"), and
         * other.title must then be non-null.
         */
        fun compareByTitle(other: Item): Int {
            val currentTitle = title
            return currentTitle?.compareTo(other.title!!) ?: -1
        }

        override fun compareTo(other: Item): Int {
            return compareByTitle(other)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            val item = other as Item
            return id == item.id && title == item.title
        }

        override fun hashCode(): Int {
            return Objects.hash(id, title)
        }

        override fun toString(): String {
            return "Item{id='$id', title='$title', subtitle='$subtitle'}"
        }

        /**
         * The write order id, title, subtitle must match the read order in ItemCreator, or the
         * fields come back swapped.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(title)
            out.writeString(subtitle)
        }

        class ItemCreator : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * The count comes from titles, so ids must have at least as many entries. A null
             * subtitles array gives every Item a null subtitle.
             */
            fun fromArrays(
                ids: Array<String>,
                titles: Array<String>,
                subtitles: Array<String>?
            ): ArrayList<Item> {
                val result = ArrayList<Item>()
                val count = titles.size

                for (i in 0 until count) {
                    val name = titles[i]
                    result.add(Item(ids[i], name, subtitles?.get(i)))
                }

                return result
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Item> = ItemCreator()
        }
    }

    /**
     * Read from the "createSupport" argument; false when the key or the arguments are missing.
     */
    private val shouldCreateSupport: Boolean
        get() = arguments?.getBoolean("createSupport", false) ?: false

    /**
     * The none row is shown unless the arguments set "none_support" to false.
     */
    override fun isHeaderShown(): Boolean {
        return arguments?.getBoolean("none_support", true) ?: true
    }

    override fun getInitialSelection(): Item? {
        return arguments?.getParcelableFromBundle("selection", Item::class.java)
    }

    /**
     * The list is rebuilt from the arguments on each call. A missing "sorted" key leaves the order
     * as given, while missing arguments as a whole sort the empty fallback list. Sorting uses
     * Item.compareTo, so it orders by title.
     */
    override fun getItems(): Array<Item> {
        val itemList = arguments?.getArrayListFromBundle("items", Item::class.java)
        val values = itemList ?: ArrayList<Item>()
        if (arguments?.getBoolean("sorted", false) ?: true) {
            values.sort()
        }
        return values.toTypedArray<Item>()
    }

    /**
     * An explicit "title" string wins over titleResId. Without either, the default title resource
     * is used.
     */
    override fun getTitle(): String? {
        var title = arguments?.getString("title")
        if (title == null) {
            val titleResId =
                arguments?.getInt("titleResId", ResourceIds.defaultTitle) ?: ResourceIds.defaultTitle
            title = getString(titleResId)
        }
        return title
    }

    override fun createAdapter(isNoneOptionVisible: Boolean): SearchFragment.SearchFragmentAdapter<Item, ViewHolder> {
        return ItemAdapter(isNoneOptionVisible)
    }

    /**
     * The name is null for the none row (item is null), otherwise the id, or the title when the id
     * is null. The activity and the parent fragment are checked separately, so both may be
     * notified, and tag lets a listener tell pickers apart.
     */
    override fun onItemSelected(position: Int, item: Item?) {
        val name = if (item == null) {
            null
        } else {
            if (item.id != null) item.id else item.title
        }

        val activityCallback = activity
        if (activityCallback is CountrySelectionListener) {
            activityCallback.onCountrySelected(tag, position, name)
        }

        val parentCallback = parentFragment
        if (parentCallback is CountrySelectionListener) {
            parentCallback.onCountrySelected(tag, position, name)
        }
    }

    /**
     * Runs the base setup first and adds the create action only when createSupport is set.
     */
    override fun setupToolbar(toolbar: ZenbefenSearchAppBarLayout) {
        super.setupToolbar(toolbar)
        if (!shouldCreateSupport) {
            return
        }

        val createOption = HeaderStyle.ResourceHeaderStyle.Default(ViewIds.createAction, ResourceIds.createTitle)
        toolbar.addAction(createOption)
        toolbar.setActionClickListener(ViewIds.createAction) {
            val parent = parentFragment
            // The back stack is popped only when the parent fragment handles the click; otherwise
            // tapping the action does nothing.
            if (parent is OnListPickerCreateClickListener) {
                parent.onCreateClick(tag)
                parentFragmentManager.popBackStack()
            }
        }
    }

    companion object {
        fun newInstance(
            titleResId: Int,
            itemTitles: Array<String>,
            itemIds: Array<String>,
            selectedId: String?,
            hasNoneOption: Boolean,
            sort: Boolean = true,
        ): ListPickerDialog2 {
            val fragment = ListPickerDialog2()
            // The capacity of 5 matches the most keys put below.
            val args = Bundle(5)
            args.putInt("titleResId", titleResId)
            args.putBoolean("none_support", hasNoneOption)
            val convertedItems = Item.fromArrays(itemIds, itemTitles, null)
            args.putParcelableArrayList("items", convertedItems)
            // indexOf gives -1 when selectedId is absent, including a null id that isn't in the
            // array. The bound is checked against itemTitles because fromArrays builds only
            // titles.size items; with 5 ids, 3 titles and a match at index 4, no selection is
            // stored.
            val selectionIndex = ArrayUtils.indexOf(itemIds, selectedId)
            if (selectionIndex >= 0 && selectionIndex < itemTitles.size) {
                args.putParcelable("selection", convertedItems[selectionIndex])
            }
            args.putBoolean("sorted", sort)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the picker from the runtime's zone ids, labelled by FormatUtils, with no none
         * row.
         */
        fun newTimeZonePicker(selectedId: String?): ListPickerDialog2 {
            val keys = ZoneId.getAvailableZoneIds().toTypedArray()
            val localMap = mutableMapOf<String, String>()
            for (id in keys) {
                // Skip legacy three-letter zones and fixed GMT offsets
                if (
                    "EST".equals(id, ignoreCase = true) ||
                    "HST".equals(id, ignoreCase = true) ||
                    "MST".equals(id, ignoreCase = true) ||
                    "Asia/Hanoi" == id
                ) {
                    continue
                }
                if (id.startsWith("GMT-") || id.startsWith("GMT+")) {
                    continue
                }
                // The entries are keyed by the formatted label, so when two ids format to the same
                // label, only the one iterated last is kept.
                val formatted = FormatUtils.formatTimeZone(ZoneId.of(id), true)
                localMap[formatted] = id
            }

            // The sorted map orders the labels as strings and keeps outTitles and outIds parallel,
            // index for index.
            val sortedMap = localMap.toSortedMap()
            var outTitles = emptyArray<String>()
            var outIds = emptyArray<String>()
            for ((key, value) in sortedMap) {
                outTitles = outTitles + key
                outIds = outIds + value
            }

            return newInstance(ResourceIds.timeZonesTitle, outTitles, outIds, selectedId, false)
        }
    }
}
