/*
 * Builds a searchable single-choice list dialog whose whole setup travels in the fragment
 * arguments Bundle. The companion factories turn locations, enums, titles, ids, countries, time
 * zones or numeric ranges into Parcelable Items and write them under fixed keys, and getTitle,
 * getItems, getInitialSelection, isHeaderShown and isCreateSupport read the same keys back.
 * ListPickerAdapter binds each Item into a row, can put an extra "none" row at the header
 * position, and filters rows by title or subtitle. A pick is reported as an id or title to
 * whichever host implements CountrySelectionListener, and the optional add action goes to a parent
 * OnListPickerCreateClickListener.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res3.ViewIds
import app.resources5.AppLocales
import app.resources5.ResourceIds
import app.ui.binding9.BlockItemBinding
import app.util2.FormatUtils
import app.util2.getArrayListFromBundle
import app.util2.getParcelableFromBundle
import org.apache.commons.lang3.StringUtils
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStreamEnumValue
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.utils.ThemeIcons
import java.time.ZoneId
import java.util.Locale
import java.util.Objects

class ListPickerDialog : SearchDialog<ListPickerDialog.Item, ListPickerDialog.ItemViewHolder>() {

    /**
     * Read from the arguments on every access. Only createLocationPicker can store true here;
     * other factories write false or leave the key out, and a missing key also reads as false.
     */
    private val isCreateSupport: Boolean
        get() = arguments?.getBoolean("createSupport", false) ?: false

    /**
     * The title is set before the early return so it shows even when the add action is not
     * offered. Without the "createSupport" flag the toolbar gets no create action at all.
     */
    override fun setupToolbar(toolbar: ZenbefenSearchAppBarLayout) {
        super.setupToolbar(toolbar)
        toolbar.title = getTitle()

        if (!isCreateSupport) {
            return
        }

        toolbar.addAction(HeaderStyle.TitleHeaderStyle.Default(ViewIds.ACTION_ADD, ResourceIds.create))

        // The click is forwarded only when the parent fragment implements
        // OnListPickerCreateClickListener. It passes this dialog's tag so one host can tell
        // several pickers apart, and only then is the dialog dismissed; otherwise the tap does
        // nothing and the dialog stays open.
        toolbar.putAction(ViewIds.ACTION_ADD) {
            val value = parentFragment

            if (value is OnListPickerCreateClickListener) {
                value.onCreateClick(tag)
                dismiss()
            }
        }
    }

    /**
     * isHeaderShown is handed to the base adapter, which supplies the headerPosition that
     * onBindItem renders as the "none" row.
     */
    override fun createAdapter(isHeaderShown: Boolean): SearchDialog.SearchDialogAdapter<Item> {
        return ListPickerAdapter(isHeaderShown)
    }

    /**
     * A literal "title" string wins. Otherwise the "titleResId" resource is used, with
     * ResourceIds.pickerTitle when that key is missing. A null title stored by a factory such as
     * createLocationPicker also falls through to the resource lookup.
     */
    override fun getTitle(): String {
        return arguments?.getString("title")
            ?: this.getString(
                arguments?.getInt(
                    "titleResId",
                    ResourceIds.pickerTitle
                ) ?: ResourceIds.pickerTitle
            )
    }

    /**
     * Defaults to true, so a Bundle without "none_support" still shows the extra "none" row;
     * createSortedTitles is one factory that never writes that key.
     */
    override val isHeaderShown: Boolean
        get() = arguments?.getBoolean("none_support", true) ?: true

    /**
     * Sorting uses Item.compareTo, so rows are ordered by title. Factories whose order carries
     * meaning, such as enum ordinals or numeric ranges, write false to keep the given order. When
     * arguments exist but lack "sorted", the list stays unsorted.
     */
    override fun getItems(): Array<Item> {
        val list: ArrayList<Item> = arguments
            ?.getArrayListFromBundle("items", Item::class.java)
            ?: ArrayList()

        // Without arguments the list is sorted as well
        val shouldSort = arguments?.getBoolean("sorted", false) ?: true

        if (shouldSort) {
            list.sort()
        }

        return list.toTypedArray()
    }

    /**
     * The selection is stored as its own Item under "selection". Most factories build it with the
     * same id and title as its row, because Item.equals compares only those two fields.
     */
    override fun getInitialSelection(): Item? {
        return arguments?.getParcelableFromBundle("selection", Item::class.java)
    }

    /**
     * The identifier is the item's id, or its title text when the id is null, and a null item
     * yields a null identifier. The activity and the parent fragment are each notified if they
     * implement CountrySelectionListener, and both get the same tag, position and identifier.
     */
    override fun onItemSelected(position: Int, item: Item?) {
        val identifier = item?.let { it.id ?: it.title.toString() }

        when (val callback = activity) {
            is CountrySelectionListener -> {
                callback.onCountrySelected(tag, position, identifier)
            }
        }

        when (val callback = parentFragment) {
            is CountrySelectionListener -> {
                callback.onCountrySelected(tag, position, identifier)
            }
        }
    }

    /**
     * Row model that travels inside the arguments Bundle. equals and hashCode use only id and
     * title, so two items that differ just in icon, subtitle or enabled state count as equal.
     */
    class Item(
        val id: String? = null,
        val iconName: String? = null,
        val title: CharSequence? = null,
        val subtitle: String? = null,
        val isEnabled: Boolean = true
    ) : Parcelable,
        Comparable<Item> {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val `item` = o as Item
            return Objects.equals(id, `item`.id) && Objects.equals(title, `item`.title)
        }

        override fun hashCode(): Int {
            return Objects.hash(id, title)
        }

        override fun toString(): String {
            return "Item{id='$id', title='$title', subtitle='$subtitle'}"
        }

        /**
         * This is the natural order getItems uses when sorting: a plain String comparison of
         * titles. That makes it case-sensitive, so "Zurich" sorts before "apple" because uppercase
         * letters have lower char codes. An item whose own title is null returns -1 and so is
         * placed before the other item.
         */
        override fun compareTo(other: Item): Int {
            return compareByTitle(other)
        }

        fun compareByTitle(other: Item): Int {
            return if (title != null) {
                title.toString().compareTo(other.title!!.toString())
            } else -1
        }


        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here must match createFromParcel exactly: id, iconName, title, subtitle,
         * then the enabled flag. The title goes through TextUtils so a styled CharSequence keeps
         * its spans. Enabled is written as 1 or 0 and read back as non-zero.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(iconName)
            TextUtils.writeToParcel(title, out, flags)
            out.writeString(subtitle)
            out.writeInt(if (isEnabled) 1 else 0)
        }

        companion object {

            /**
             * Each title becomes both the id and the title, so a pick reports the title string
             * itself. Duplicate titles produce items that are equal to each other.
             */
            fun fromTitles(titles: Array<String>): ArrayList<Item> {
                val list = ArrayList<Item>()
                for (title in titles) {
                    list.add(Item(id = title, title = title))
                }
                return list
            }

            /**
             * The loop runs over titles, so ids, and subtitles when given, need at least as many
             * entries, or get throws IndexOutOfBoundsException; extra ids are ignored. Example:
             * ids ["7","9"] and titles ["Office","Lab"] give Item("7","Office") and
             * Item("9","Lab").
             */
            fun fromIds(
                ids: Array<String>,
                titles: Array<String>,
                subtitles: Array<String>?
            ): ArrayList<Item> {
                val list = ArrayList<Item>()
                for (idx in titles.indices) {
                    list.add(Item(id = ids[idx], title = titles[idx], subtitle = subtitles?.get(idx)))
                }
                return list
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Item?> = object : Parcelable.Creator<Item?> {
                override fun createFromParcel(`in`: Parcel): Item {
                    return Item(
                        `in`.readString(),
                        `in`.readString(),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`),
                        `in`.readString(),
                        `in`.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class ItemViewHolder(val binding: BlockItemBinding) : RecyclerView.ViewHolder(binding.root)

    class ListPickerAdapter(isHeaderShown: Boolean) :
        SearchDialog.SearchDialogAdapter<Item>(isHeaderShown) {
        /**
         * Every row, header included, is cast to ItemViewHolder, which holds because
         * onCreateViewHolder only ever creates that type.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            onBindItem(holder as ItemViewHolder, position)
        }

        fun onBindItem(holder: ItemViewHolder, position: Int) {
            val widget = holder.binding.root

            // The header position shows the fixed "none" label with no icon or subtitle and is
            // always enabled, so choosing no value stays possible even when every item is
            // disabled.
            if (headerPosition == position) {
                widget.setStartIcon(null)
                widget.setTitle(ResourceIds.none)
                widget.setSubtitle(null)
                widget.setEnabled(true)
            } else {
                val item = getItem(position) as Item
                widget.setStartIcon(item.iconName)
                widget.setTitle(item.title)
                widget.setSubtitle(item.subtitle)
                widget.setEnabled(item.isEnabled)
            }

            widget.setSelected(position == getSelectedPosition())
            bindTag(holder, position)

            // Rounded corners depend on the position in the list
            when (position) {
                // Example: with itemCount 1 the single row takes mode 4. With five rows, position
                // 0 takes 2, position 4 takes 3, and positions 1 to 3 take 1.
                0 -> {
                    if (itemCount == 1) {
                        widget.setCornersMode(4)
                    } else {
                        widget.setCornersMode(2)
                    }
                }

                itemCount - 1 -> {
                    widget.setCornersMode(3)
                }

                else -> {
                    widget.setCornersMode(1)
                }
            }
        }

        /**
         * Returns null when the adapter has no items, when the query is too short, or when nothing
         * matches. Otherwise it returns a new array of the items whose title or subtitle contains
         * the query, ignoring case, in the adapter's order. Example: "lin" matches "Berlin", while
         * "li" returns null.
         */
        override fun filterItems(search: String): Array<Item>? {
            @Suppress("UNCHECKED_CAST")
            val items = getItems() as Array<Item>? ?: return null
            // Filtering starts from three characters
            if (search.length < 3) return null
            var filteredItems: Array<Item>? = null
            // StringUtils.containsIgnoreCase returns false for a null title or subtitle, so such
            // an item can still match through its other field.
            for (item in items) {
                if (StringUtils.containsIgnoreCase(item.title, search) || StringUtils.containsIgnoreCase(
                        item.subtitle,
                        search
                    )
                ) {
                    // filteredItems stays null until the first match, which is why a search with
                    // no hits returns null rather than an empty array.
                    filteredItems = if (filteredItems == null) {
                        arrayOf<Item>() + item
                    } else {
                        filteredItems + item
                    }
                }
            }
            return filteredItems
        }

        /**
         * Row styling is set once per created view. Binding then changes only the icon, texts,
         * enabled, selected and corner state.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = BlockItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup, false
            )

            with(binding.root) {
                setStartIconColor(1)
                setTitleMode(10)
                setSubtitleMode(23)
            }

            return ItemViewHolder(binding)
        }
    }

    /**
     * Each factory makes a fresh dialog, whose arguments are still null, so a new Bundle is
     * created; the int passed to Bundle only sizes its initial capacity. The keys written here
     * must match the reads in getTitle, getItems, getInitialSelection, isHeaderShown and
     * isCreateSupport.
     */
    companion object factory {
        /**
         * Location ids become string item ids, names become titles and formatted strings become
         * subtitles, so search also matches the formatted text. The selection is rebuilt from the
         * location with the same fields so it equals its row, and a null location stores null.
         * "sorted" is not written, so the given order is kept.
         */
        fun createLocationPicker(
            title: String?,
            orgLocations: Array<OrgLocation>,
            location: OrgLocation?,
            isCreateSupport: Boolean,
            noneSupport: Boolean,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(5)

            args.putBoolean("none_support", noneSupport)
            args.putString("title", title)
            args.putParcelableArrayList(
                "items",
                Item.fromIds(
                    orgLocations.map { it.id.toString() }.toTypedArray(),
                    orgLocations.map { it.name }.toTypedArray(),
                    orgLocations.map { it.toFormattedString() }.toTypedArray()
                )
            )

            args.putParcelable(
                "selection",
                location?.let { orgLocation ->
                    Item(
                        id = orgLocation.id.toString(),
                        title = orgLocation.name,
                        subtitle = orgLocation.toFormattedString()
                    )
                }
            )

            args.putBoolean("createSupport", isCreateSupport)
            dialog.arguments = args
            return dialog
        }

        /**
         * The selection is found by title. indexOf returns -1 for a missing or null selectedTitle,
         * which fails the range check and leaves "selection" unset. Example: titles ["Red","Blue"]
         * with selectedTitle "Blue" give index 1 and store the Blue item.
         */
        fun createWithTitles(
            titleResId: Int,
            itemTitles: Array<String>,
            selectedTitle: String?,
            noneSupport: Boolean,
            isSorted: Boolean = true,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(4)
            args.putInt("titleResId", titleResId)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromTitles(itemTitles)
            args.putParcelableArrayList("items", items)

            val selectedIndex = itemTitles.indexOf(selectedTitle)
            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * selectedId is looked up among the ids, and the item at that same index becomes the
         * selection; isSorted defaults to true.
         */
        fun createWithIds(
            titleResId: Int,
            itemTitles: Array<String>,
            itemIds: Array<String>,
            selectedId: String?,
            noneSupport: Boolean,
            isSorted: Boolean = true,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(5)
            args.putInt("titleResId", titleResId)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromIds(itemIds, itemTitles, null)
            args.putParcelableArrayList("items", items)

            val selectedIndex = itemIds.indexOf(selectedId)
            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * Works like createWithIds, but each item also carries the subtitle at its index, which
         * search matches as well. A null subtitles array leaves every subtitle null.
         */
        fun createWithIdsAndSubtitles(
            titleResId: Int,
            itemTitles: Array<String>,
            subtitles: Array<String>?,
            itemIds: Array<String>,
            selectedId: String?,
            noneSupport: Boolean,
            isSorted: Boolean = true,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(5)
            args.putInt("titleResId", titleResId)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromIds(itemIds, itemTitles, subtitles)
            args.putParcelableArrayList("items", items)

            val selectedIndex = itemIds.indexOf(selectedId)
            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * selectedIndex refers to the input order. The stored item still equals its row after
         * sorting, because equality compares id and title rather than position.
         */
        fun createWithTitleIndex(
            title: String?,
            itemTitles: Array<String>,
            selectedIndex: Int,
            noneSupport: Boolean,
            isSorted: Boolean,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(4)
            args.putString("title", title)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromTitles(itemTitles)
            args.putParcelableArrayList("items", items)

            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * Writes neither "none_support" nor "createSupport", so the "none" row is shown and the
         * add action is hidden.
         */
        fun createSortedTitles(
            title: String,
            itemTitles: Array<String>,
            selectedTitle: String?,
            isSorted: Boolean,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(3)
            args.putString("title", title)
            val items = Item.fromTitles(itemTitles)
            args.putParcelableArrayList("items", items)

            val selectedIndex = itemTitles.indexOf(selectedTitle)
            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * Same as createWithTitles except that the title is a literal string, which getTitle
         * prefers over any resource id.
         */
        fun createWithTitleSelection(
            title: String?,
            itemTitles: Array<String>,
            selectedTitle: String?,
            noneSupport: Boolean,
            isSorted: Boolean,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(4)
            args.putString("title", title)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromTitles(itemTitles)
            args.putParcelableArrayList("items", items)

            val selectedIndex = itemTitles.indexOf(selectedTitle)
            if (selectedIndex in itemTitles.indices) {
                args.putParcelable("selection", items[selectedIndex])
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * selectedIndex refers to the input arrays before any sorting, and an out-of-range index
         * leaves no selection.
         */
        fun createWithIdIndex(
            title: String?,
            itemTitles: Array<String>,
            itemIds: Array<String>,
            selectedIndex: Int,
            noneSupport: Boolean,
            isSorted: Boolean,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val args = dialog.arguments ?: Bundle(5)
            args.putString("title", title)
            args.putBoolean("none_support", noneSupport)
            val items = Item.fromIds(itemIds, itemTitles, null)
            args.putParcelableArrayList("items", items)

            if (selectedIndex in itemIds.indices) {
                args.putParcelable("selection", items.getOrNull(selectedIndex))
            }

            args.putBoolean("sorted", isSorted)
            dialog.arguments = args
            return dialog
        }

        /**
         * Lists every MeasurementUnit in enum order with its ordinal as id. The title is the
         * resource text, followed by ", " and the suffix when one exists, so text "Speed" with
         * suffix "x" shows as "Speed, x". The selection uses the same formula so it equals its
         * row.
         */
        fun createUnitPicker(
            context: Context, title: String?,
            selectedUnit: MeasurementUnit,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val units = MeasurementUnit.values()
            val selection = Item(
                selectedUnit.ordinal.toString(), null,
                if (selectedUnit.suffix.isNullOrEmpty())
                    context.getString(selectedUnit.titleResId)
                else context.getString(selectedUnit.titleResId) +
                        ", " + selectedUnit.suffix
            )

            val items = units.map {
                Item(
                    it.ordinal.toString(), null,
                    if (it.suffix.isNullOrEmpty())
                        context.getString(it.titleResId)
                    else
                        context.getString(it.titleResId) + ", " + it.suffix
                )
            }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putString("title", title)
            args.putParcelableArrayList("items", ArrayList(items))
            args.putParcelable("selection", selection)
            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            dialog.arguments = args
            return dialog
        }

        /**
         * Only the given types are listed, but their ids are enum ordinals, so the reported
         * identifier maps back through AutomationType rather than through the list position.
         */
        fun createAutomationPicker(
            context: Context, title: String?,
            types: Array<AutomationType>,
            selected: AutomationType,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val selection = Item(
                id = selected.ordinal.toString(), title = context.getString(
                    selected.titleResId
                )
            )

            val list = types.map {
                Item(
                    id = it.ordinal.toString(), title = context.getString(
                        it.titleResId
                    )
                )
            }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putString("title", title)
            args.putParcelableArrayList("items", ArrayList(list))
            args.putParcelable("selection", selection)
            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            dialog.arguments = args
            return dialog
        }

        /**
         * Ids are the mapping keys as strings. The selection is stored only when some mapping has
         * selectedKey; firstOrNull takes the first such mapping, and its value is used so the
         * selection equals its row.
         */
        fun createEnumPicker(
            title: String?,
            mappings: Array<DataStreamEnumValue>,
            selectedKey: Int,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val selection = mappings.firstOrNull { it.key == selectedKey }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putString("title", title)

            val list = mappings.map {
                Item(
                    id = it.key.toString(), title = it.value
                )
            }

            args.putParcelableArrayList("items", ArrayList(list))

            selection?.let {
                args.putParcelable(
                    "selection", Item(
                        id = selectedKey.toString(), title = it.value
                    )
                )
            }

            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            dialog.arguments = args
            return dialog
        }

        /**
         * Titles are the display names of every ISO country in the app locale, and fromTitles
         * makes each name its own id. So selectedId must equal a display name in that locale for a
         * row to be preselected, and the reported identifier is that name.
         */
        fun createCountryPicker(selectedId: String?): ListPickerDialog {
            val locale = AppLocales.getAppLocale()

            val countries = Locale.getISOCountries()
                .map {
                    Locale("", it).getDisplayCountry(locale)
                }
                .toTypedArray()

            return createWithTitles(
                ResourceIds.country,
                countries,
                selectedId, false
            )
        }

        /**
         * No selection and no title string are stored, so the title comes from titleResId. A tile
         * without an icon name gets the default icon's code only when that icon's type is 2;
         * otherwise its icon stays null. Tiles keep their given order.
         */
        fun createDeviceTilePicker(titleResId: Int, tiles: Array<Tile>): ListPickerDialog {
            val dialog = ListPickerDialog()

            val undefinedType = ThemeIcons.getDefaultIcon()
            val defaultCode = if (undefinedType.type == 2) undefinedType.code else null

            val items = ArrayList<Item>(tiles.size)
            for (tile in tiles) {
                items.add(
                    Item(
                        tile.deviceId.toString(), tile.iconName ?: defaultCode,
                        tile.deviceName
                    )
                )
            }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            args.putInt("titleResId", titleResId)
            args.putParcelableArrayList("items", items)
            dialog.arguments = args
            return dialog
        }

        /**
         * Lists every DecimalsFormat in enum order, using its format string as the title and its
         * ordinal as the id.
         */
        fun createDecimalsPicker(
            title: String?, selected: DecimalsFormat,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()
            val decimals = DecimalsFormat.values()

            val selection = Item(id = selected.ordinal.toString(), title = selected.format)
            val items = decimals.map {
                Item(id = it.ordinal.toString(), title = it.format)
            }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putString("title", title)
            args.putParcelableArrayList("items", ArrayList(items))
            args.putParcelable("selection", selection)
            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            dialog.arguments = args
            return dialog
        }

        /**
         * Builds rows 0 to rangeSize-1 titled "label i", and any number found in bannedActions is
         * shown disabled. Example: label "Scene", rangeSize 4 and bannedActions [2] give Scene 0
         * to Scene 3 with Scene 2 disabled. The selection is built from value even when it lies
         * outside the range, and then no row equals it.
         */
        fun createRange(
            title: String?, label: String,
            value: Int, rangeSize: Int = 256, bannedActions: IntArray? = null,
        ): ListPickerDialog {
            val dialog = ListPickerDialog()

            val selection = Item(
                id = value.toString(), title = "$label $value"
            )

            val items = ArrayList<Item>(rangeSize)
            for (i in 0..<rangeSize) {
                items.add(
                    Item(
                        id = i.toString(), title = "$label $i",
                        isEnabled = (bannedActions == null || i !in bannedActions)
                    )
                )
            }

            val args = dialog.arguments ?: Bundle(4)
            args.putBoolean("none_support", false)
            args.putString("title", title)
            args.putParcelableArrayList("items", items)
            args.putParcelable("selection", selection)
            args.putBoolean("sorted", false)
            args.putBoolean("createSupport", false)
            dialog.arguments = args
            return dialog
        }

        /**
         * Each remaining zone id is keyed by its formatted name. toMap keeps the last id for a
         * name that repeats, so zones sharing a display name collapse into one row, and
         * toSortedMap orders the rows by that name.
         */
        fun createTimeZonePicker(selectedId: String?): ListPickerDialog {
            val timezones: Set<String> = ZoneId.getAvailableZoneIds()

            // Formatted zone name -> zone id, sorted by the formatted name
            val items = timezones.mapNotNull { id ->
                when {
                    // These three ids, "Asia/Hanoi" and every id starting with "GMT-" or "GMT+"
                    // are left out of the list.
                    id.equals("EST", ignoreCase = true) -> null
                    id.equals("HST", ignoreCase = true) -> null
                    id.equals("MST", ignoreCase = true) -> null
                    "Asia/Hanoi" == id -> null
                    id.startsWith("GMT-") -> null
                    id.startsWith("GMT+") -> null
                    else -> FormatUtils.formatTimeZone(ZoneId.of(id), true)!! to id
                }
            }.toMap()
                .toSortedMap()

            // Titles and ids are filled in the same pass, so index i of each array refers to the
            // same zone, which createWithIds relies on to pair them.
            var titles = emptyArray<String>()
            var ids = emptyArray<String>()

            items.forEach { (title, id) ->
                titles += title
                ids += id
            }

            // createWithIds sorts by title again because isSorted defaults to true, which matches
            // the map's order. selectedId is a zone id such as "Europe/Berlin".
            return createWithIds(ResourceIds.timeZone, titles, ids, selectedId, false)
        }
    }
}
