/*
 * Holds a tiles widget's model: tile and group templates, which give per-product and per-group
 * layouts; the live tiles, one per device; and the groups of device ids. `copy` replaces
 * templates, products and display settings, `copyValue` replaces runtime tiles, groups and
 * stacking state, and `update` copies only scalar settings. Incoming data-stream values are routed
 * by device id into each tile's streams through the `setValue` and `isSame` overloads. A lazily
 * built `filteredGroups` cache and the stacking fields are runtime-only state, reset on
 * construction and never written to the parcel. Parcel read order in the protected constructor
 * must mirror `writeToParcel` exactly.
 */
package com.zenbefen.android.model.widget.weltera;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.Widget;

import ee.Nested;
import ee.SerializedName;

import java.util.ArrayList;

import k9.IdGenerator;

import org.apache.commons.lang3.ArrayUtils;

public class WelteRa extends MultiTargetWidget implements ColorWidget {

    public static final int DEFAULT_GROUP_COLUMNS = 1;
    public static final float DEFAULT_PREVIEW_FLOAT = 3.1415927F;
    public static final String DEFAULT_PREVIEW_VALUE = "3.14159265";
    static final String FORMAT_TEMPLATE_NAME = "Template %s";
    static final String FORMAT_GROUP_NAME = "Group %s";
    public static final int DEFAULT_TILE_COLUMNS = 2;

    /**
     * Tile templates; their ids share a lookup space with `groupTemplates`, and lookups that take
     * either kind try this list first.
     */
    @Nested
    private ArrayList<TileTemplate> templates;
    @Nested
    private ArrayList<GroupTemplate> groupTemplates;
    @Nested
    private ArrayList<Tile> tiles;

    @Nested
    private ArrayList<Group> groups;

    /**
     * Raw stored value, which may be below the default; `getTileColumns` clamps it when read.
     */
    @SerializedName("columns")
    private int tileColumns = DEFAULT_TILE_COLUMNS;
    private int groupColumns = DEFAULT_GROUP_COLUMNS;
    private SortType sortType = SortType.DEVICE_CREATED_DESC;

    private TextAlignment alignment = TextAlignment.MIDDLE;

    private Color color;
    private boolean isDefaultColor;

    /**
     * -1 means no stacking is active; `removeGroup` resets it when the stacked group is deleted.
     */
    private transient int stackingGroupId;
    /**
     * Device ids whose tiles `getGroupedTiles` returns, in this order; null or empty leaves tiles
     * unstacked.
     */
    private transient int[] stackingDeviceIds;

    /**
     * Null until `getFilteredGroups` builds it, after which `addGroup` and `removeGroup` keep it
     * in step with `groups`.
     */
    private transient ArrayList<Group> filteredGroups;

    private transient Product[] products;

    private boolean disableWhenOffline;

    /**
     * Starts with empty lists, no stacking and an empty product array, matching the defaults that
     * `isChanged` compares against.
     */
    public WelteRa() {
        super(WidgetType.DEVICE_TILES);
        this.templates = new ArrayList<>();
        this.groupTemplates = new ArrayList<>();

        this.tiles = new ArrayList<>();
        this.groups = new ArrayList<>();

        this.color = new Color();
        this.isDefaultColor = false;
        this.stackingGroupId = -1;
        this.stackingDeviceIds = null;
        this.filteredGroups = null;
        this.products = Product.EMPTY_ARRAY;

        enablePinsTransparency();
    }

    /**
     * Appends to the filtered cache as well once it exists, without checking the group has a tile,
     * so a cached list can include groups that a fresh build would drop.
     */
    public void addGroup(Group group) {
        groups.add(group);
        if (filteredGroups != null) {
            filteredGroups.add(group);
        }
    }

    public void addGroupTemplate(GroupTemplate groupTemplate) {
        groupTemplates.add(groupTemplate);
    }

    public void addTileTemplate(TileTemplate tileTemplate) {
        templates.add(tileTemplate);
    }

    /**
     * Deep-copies both template lists through the factories and clones the products, so later
     * edits to either widget do not reach the other's templates. Tiles, groups and stacking are
     * left as they are; those move through `copyValue`.
     */
    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof WelteRa) {
            WelteRa from = (WelteRa) w;

            templates.clear();
            for (TileTemplate template : from.templates) {
                // Templates with no mode are dropped rather than passed to the factory.
                if (template.getMode() == null) {
                    continue;
                }
                TileTemplate clone = TileTemplateFactory.createCopy(template);
                templates.add(clone);
            }

            groupTemplates.clear();
            for (GroupTemplate template : from.groupTemplates) {
                if (template.getMode() == null) {
                    continue;
                }
                GroupTemplate clone = GroupTemplateFactory.createCopy(template);
                groupTemplates.add(clone);
            }

            products = Product.clone(from.getProducts());

            // Scalar settings are copied last, after the templates are in place.
            update(from);
        }
    }

    /**
     * Copies runtime state: tiles and groups are rebuilt through their copy constructors.
     */
    @Override
    public void copyValue(Widget w) {
        super.copyValue(w);

        if (w instanceof WelteRa) {
            WelteRa from = (WelteRa) w;

            this.tiles.clear();
            for (Tile tile : from.tiles) {
                this.tiles.add(new Tile(tile));
            }

            this.groups.clear();
            for (Group group : from.groups) {
                this.groups.add(new Group(group));
            }

            // The stacking id array is assigned by reference, so both widgets share the same
            // array.
            this.stackingDeviceIds = from.stackingDeviceIds;
            this.stackingGroupId = from.stackingGroupId;
            // Mirrors the source cache: if the source has none, this widget's cache is cleared
            // too, and `getFilteredGroups` will rebuild it on next use.
            if (from.filteredGroups != null) {
                if (this.filteredGroups == null) {
                    this.filteredGroups = new ArrayList<>(from.filteredGroups.size());
                } else {
                    this.filteredGroups.clear();
                }
                for (Group group : from.filteredGroups) {
                    this.filteredGroups.add(new Group(group));
                }
            } else {
                this.filteredGroups = null;
            }
        }
    }

    public void disableTilesStacking() {
        this.stackingGroupId = -1;
        this.stackingDeviceIds = null;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    /**
     * Builds the cache once from `groups`, keeping a group only if at least one of its device ids
     * has a tile. For example, with tiles for devices 3 and 8, a group of [1, 8] is kept and a
     * group of [1, 2] is not. Later calls return the cached list even if `tiles` has changed
     * since.
     */
    public ArrayList<Group> getFilteredGroups() {
        if (filteredGroups == null) {
            filteredGroups = new ArrayList<>();
            for (Group group : groups) {
                boolean predicate = false;
                for (int deviceId : group.getDeviceIds()) {
                    if (getTileByDeviceId(deviceId) != null) {
                        predicate = true;
                        break;
                    }
                }

                if (predicate) {
                    filteredGroups.add(group);
                }
            }
        }

        return filteredGroups;
    }

    public Group getGroupById(int groupId) {
        for (Group group : groups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns at least 1, so a stored 0 or negative count still gives one column.
     */
    public int getGroupColumns() {
        return Math.max(groupColumns, DEFAULT_GROUP_COLUMNS);
    }

    /**
     * Tries tile templates first, then group templates, and falls back to "Generic Board" when
     * neither matches the id.
     */
    public String getGroupOrTileTemplateBoardType(int groupOrTileTemplateId) {
        TileTemplate template = getTemplateById(groupOrTileTemplateId);
        if (template != null) {
            return template.getBoardType();
        }

        GroupTemplate groupTemplate = getGroupTemplateById(groupOrTileTemplateId);
        if (groupTemplate != null) {
            return groupTemplate.getBoardType();
        }

        return "Generic Board";
    }

    /**
     * For a group template, returns its first product id. If that template has no product ids, it
     * falls back to the first tile template's product. The result is 0 when nothing applies,
     * including an unknown id.
     */
    public int getGroupOrTileTemplateProductId(int groupOrTileTemplateId) {
        TileTemplate template = getTemplateById(groupOrTileTemplateId);
        if (template != null) {
            return template.getProductId();
        }

        GroupTemplate groupTemplate = getGroupTemplateById(groupOrTileTemplateId);
        if (groupTemplate != null) {
            if (groupTemplate.getProductIds().length != 0) {
                return groupTemplate.getProductIds()[0];
            } else if (getTemplates().size() > 0) {
                return getTemplates().get(0).getProductId();
            }
        }

        return 0;
    }

    /**
     * `PAGE` resolves only against tile templates, using `pageType` and `pageIndex` to pick the
     * page. Every miss at any step returns null rather than an empty list.
     */
    public WidgetList getGroupOrTileTemplateWidgets(DashBoardType dashBoardType,
                                                    int groupOrTileTemplateId, int pageIndex, PageType pageType) {
        switch (dashBoardType) {
            case GROUP:
                GroupTemplate groupTemplate = getGroupTemplateById(groupOrTileTemplateId);
                return groupTemplate != null ? groupTemplate.getWidgets() : null;
            case TILE:
                TileTemplate tileTemplate = getTemplateById(groupOrTileTemplateId);
                return tileTemplate != null ? tileTemplate.getWidgets() : null;
            case PAGE:
                tileTemplate = getTemplateById(groupOrTileTemplateId);
                if (tileTemplate == null) {
                    return null;
                }
                Page page = tileTemplate.getPage(pageType, pageIndex);
                if (page == null) {
                    return null;
                }
                return page.getWidgets();
            default:
                return null;
        }
    }

    public GroupTemplate getGroupTemplateById(int templateId) {
        for (GroupTemplate template : groupTemplates) {
            if (template.getId() == templateId) {
                return template;
            }
        }

        return null;
    }

    public ArrayList<GroupTemplate> getGroupTemplates() {
        return groupTemplates;
    }

    /**
     * Without stacking, returns the passed list itself. Otherwise it builds a new list in
     * `stackingDeviceIds` order, skipping ids with no tile in `tiles`. For example, stacking [5,
     * 7] over a list holding only device 7 yields just that tile.
     */
    public ArrayList<Tile> getGroupedTiles(ArrayList<Tile> tiles) {
        if (stackingDeviceIds == null || stackingDeviceIds.length == 0) {
            return tiles;
        }

        ArrayList<Tile> grouped = new ArrayList<>(stackingDeviceIds.length);
        for (int deviceId : stackingDeviceIds) {
            Tile tile = Tile.find(tiles, deviceId);
            if (tile != null) {
                grouped.add(tile);
            }
        }

        return grouped;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * Returns null, not an empty array, when no group contains the device. The array grows by one
     * per match, in group order.
     */
    public Group[] getGroupsByDeviceId(int deviceId) {
        Group[] result = null;
        for (Group group : groups) {
            if (ArrayUtils.contains(group.getDeviceIds(), deviceId)) {
                if (result == null) {
                    result = new Group[]{group};
                } else {
                    result = ArrayUtils.add(result, group);
                }
            }
        }
        return result;
    }

    /**
     * When the generated id matches an existing group, it recurses for a fresh one and stops
     * scanning. The recursive call does its own scan of all groups.
     */
    public int getNextGroupId() {
        int nextId = IdGenerator.nextGroupId();
        for (Group group : groups) {
            if (nextId == group.getId()) {
                nextId = getNextGroupId(); //just get the next
                break;
            }
        }
        return nextId;
    }

    public int getNextGroupTemplateId() {
        int nextId = IdGenerator.nextGroupTemplateId();
        for (GroupTemplate template : groupTemplates) {
            if (nextId == template.getId()) {
                nextId = getNextGroupTemplateId(); //just get the next
                break;
            }
        }
        return nextId;
    }

    public int getNextTileTemplateId() {
        int nextId = IdGenerator.nextTileTemplateId();
        for (TileTemplate tileTemplate : templates) {
            if (nextId == tileTemplate.getId()) {
                nextId = getNextTileTemplateId(); //just get the next
                break;
            }
        }
        return nextId;
    }

    public Product[] getProducts() {
        return this.products;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * Matches the string template id case-insensitively, skipping templates whose string id is
     * null.
     */
    public TileTemplate getTemplateByID(String templateID) {
        for (TileTemplate tile : templates) {
            String id = tile.getTemplateId();
            if (id != null && id.equalsIgnoreCase(templateID)) {
                return tile;
            }
        }
        return null;
    }

    public TileTemplate getTemplateById(int templateId) {
        for (TileTemplate template : templates) {
            if (template.getId() == templateId) {
                return template;
            }
        }

        return null;
    }

    public TileTemplate getTemplateByProductId(int productId) {
        for (TileTemplate template : templates) {
            if (template.getProductId() == productId) {
                return template;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no tile exists for the device.
     */
    public int getTemplateIdByDeviceId(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        return tile == null ? -1 : tile.getTemplateId();
    }

    public int getTemplateIdByGroupId(int groupId) {
        Group group = getGroupById(groupId);
        return group == null ? -1 : group.getTemplateId();
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    public Tile getTileByDeviceId(int deviceId) {
        return Tile.find(tiles, deviceId);
    }

    /**
     * Returns at least 2; for example, a stored 1 reads as 2 and a stored 3 stays 3.
     */
    public int getTileColumns() {
        return Math.max(tileColumns, DEFAULT_TILE_COLUMNS);
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * Searches each tile template in turn: its main widgets, then its widget pages, then its
     * device-info pages. Group templates are searched only after every tile template; the first
     * hit wins.
     */
    public Widget getWidget(int widgetId) {
        for (TileTemplate template : templates) {
            Widget widget = template.getWidgets().get(widgetId);
            if (widget != null) {
                return widget;
            }

            for (Page page : template.getWidgetPages()) {
                widget = page.getWidgets().get(widgetId);
                if (widget != null) {
                    return widget;
                }
            }

            for (Page page : template.getDeviceInfoPages()) {
                widget = page.getWidgets().get(widgetId);
                if (widget != null) {
                    return widget;
                }
            }
        }

        for (GroupTemplate groupTemplate : groupTemplates) {
            Widget widget = groupTemplate.getWidgets().get(widgetId);
            if (widget != null) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Searches only the main widget lists of tile templates; page and group-template widgets are
     * not considered.
     */
    public WidgetList getWidgets(Widget widget) {
        for (TileTemplate template : templates) {
            WidgetList widgets = template.getWidgets();
            if (widgets.contains(widget)) {
                return widgets;
            }
        }

        return null;
    }

    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    /**
     * Reports a change when any column count, the offline flag or the alignment differs from its
     * default, or when any template exists, or when the superclass reports one. Sort type and
     * colour are not part of this check.
     */
    @Override
    public boolean isChanged() {
        return (!(tileColumns == DEFAULT_TILE_COLUMNS &&
                groupColumns == DEFAULT_GROUP_COLUMNS &&
                !disableWhenOffline &&
                alignment == TextAlignment.MIDDLE &&
                templates.size() <= 0 &&
                groupTemplates.size() <= 0)) || super.isChanged();
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isDisableWhenOffline() {
        return disableWhenOffline;
    }

    /**
     * Returns on the first stream of a tile for this device whose id matches. Tiles with no stream
     * array and null entries are skipped.
     */
    @Override
    public boolean isSame(int deviceId, int dataStreamId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }

            for (BaseDataStream dataStream : dataStreams) {
                if (dataStream != null && dataStream.getId() == dataStreamId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same search as the id overload, but a stream must match both pin index and pin type.
     */
    @Override
    public boolean isSame(int deviceId, PinType pinType, int pinIndex) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }

            for (BaseDataStream dataStream : dataStreams) {
                if (dataStream != null
                        && dataStream.getPinIndex() == pinIndex
                        && dataStream.getPinType() == pinType) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True for any id that is not a group template's, including ids that match no template at all.
     */
    public boolean isTileTemplateId(int id) {
        return getGroupTemplateById(id) == null;
    }

    /**
     * Stacking is turned off whenever the id equals the stacked group id, even if no group with
     * that id was found.
     */
    public void removeGroup(int groupId) {
        Group group = getGroupById(groupId);
        if (group != null) {
            groups.remove(group);
            if (filteredGroups != null) {
                filteredGroups.remove(group);
            }
        }

        if (stackingGroupId == groupId) {
            disableTilesStacking();
        }
    }

    /**
     * Removes only the tile returned by the device-id lookup.
     */
    public void removeTile(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        if (tile != null) {
            tiles.remove(tile);
        }
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public void setDisableWhenOffline(boolean disableWhenOffline) {
        this.disableWhenOffline = disableWhenOffline;
    }

    public void setGroupColumns(int groupColumns) {
        this.groupColumns = groupColumns;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    /**
     * Handles only `SORT_TYPE` and does not call the superclass. It returns true only when a valid
     * enum name gives a different sort type. Unknown names are ignored; for example, passing the
     * current type's name returns false.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.SORT_TYPE) {
            SortType sortType = null;
            try {
                sortType = Enum.valueOf(SortType.class, propertyValue);
            } catch (IllegalArgumentException e) {
                //ignore
            }

            if (sortType != null && sortType != this.sortType) {
                this.sortType = sortType;
                return true;
            }
        }
        return false;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setTileColumns(int tileColumns) {
        this.tileColumns = tileColumns;
    }

    /**
     * The caller supplies the device ids to show; the group id is kept so that `removeGroup` can
     * turn stacking off.
     */
    public void setTilesStackingByGroup(int stackingGroupId, int[] stackingDeviceIds) {
        this.stackingGroupId = stackingGroupId;
        this.stackingDeviceIds = stackingDeviceIds;
    }

    /**
     * Unlike `isSame`, this keeps scanning and writes the value to every matching stream across
     * all tiles for the device, not just the first.
     */
    @Override
    public void setValue(int deviceId, int dataStreamId, String value) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }

            for (DataStream dataStream : dataStreams) {
                if (dataStream != null && dataStream.getId() == dataStreamId) {
                    dataStream.setValue(value);
                }
            }
        }
    }

    /**
     * Writes the value to every stream of the device's tiles whose pin index and pin type both
     * match.
     */
    @Override
    public void setValue(int deviceId, PinType pinType, int pinIndex, String value) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }

            for (DataStream dataStream : dataStreams) {
                if (dataStream != null && dataStream.getPinIndex() == pinIndex && dataStream.getPinType() == pinType) {
                    dataStream.setValue(value);
                }
            }
        }
    }

    /**
     * Reads the column counts through their getters, so the clamped values are stored. For
     * example, a source `tileColumns` of 0 becomes 2 here.
     */
    public void update(WelteRa from) {
        this.tileColumns = from.getTileColumns();
        this.groupColumns = from.getGroupColumns();
        this.alignment = from.alignment;
        this.sortType = from.sortType;
        this.color.set(from.color);
        this.isDefaultColor = from.isDefaultColor;
        this.disableWhenOffline = from.disableWhenOffline;
    }

    /**
     * Resolves the id as a tile template first, then as a group template, returning null if
     * neither matches.
     */
    public WidgetList getGroupOrTileTemplateWidgets(int id) {
        TileTemplate template = getTemplateById(id);
        if (template != null) {
            return template.getWidgets();
        }

        GroupTemplate groupTemplate = getGroupTemplateById(id);
        if (groupTemplate != null) {
            return groupTemplate.getWidgets();
        }

        return null;
    }

    /**
     * Starts from the same runtime defaults as the public constructor. Stacking, the filtered
     * cache and products are not in the parcel, so they stay reset after reading.
     */
    protected WelteRa(Parcel in) {
        super(in);
        this.templates = new ArrayList<>();
        this.groupTemplates = new ArrayList<>();

        this.tiles = new ArrayList<>();
        this.groups = new ArrayList<>();
        this.color = new Color();
        this.isDefaultColor = false;
        this.stackingGroupId = -1;
        this.stackingDeviceIds = null;
        this.filteredGroups = null;
        this.products = Product.EMPTY_ARRAY;

        in.readList(this.templates, TileTemplate.class.getClassLoader());
        in.readList(this.groupTemplates, GroupTemplate.class.getClassLoader());
        // Replaces the freshly created lists with ones built from the parcel.
        this.tiles = in.createTypedArrayList(Tile.CREATOR);
        this.groups = in.createTypedArrayList(Group.CREATOR);
        this.tileColumns = in.readInt();
        this.groupColumns = in.readInt();
        int tmpSortType = in.readInt();
        // An ordinal of -1 stands for a null enum, matching how `writeToParcel` encodes it.
        this.sortType = tmpSortType == -1 ? null : SortType.values()[tmpSortType];
        int tmpAlignment = in.readInt();
        this.alignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        // Replaces the default `Color` with the parcelled one.
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
        this.disableWhenOffline = in.readByte() != 0;
    }

    /**
     * Field order here defines the parcel layout; any change must be made in the same order in the
     * reading constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.templates);
        dest.writeList(this.groupTemplates);
        dest.writeTypedList(this.tiles);
        dest.writeTypedList(this.groups);
        dest.writeInt(this.tileColumns);
        dest.writeInt(this.groupColumns);
        dest.writeInt(this.sortType == null ? -1 : this.sortType.ordinal());
        dest.writeInt(this.alignment == null ? -1 : this.alignment.ordinal());
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableWhenOffline ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<WelteRa> CREATOR = new Parcelable.Creator<WelteRa>() {
        public WelteRa createFromParcel(Parcel source) {
            return new WelteRa(source);
        }

        public WelteRa[] newArray(int size) {
            return new WelteRa[size];
        }
    };
}
