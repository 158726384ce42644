/*
 * Models a DEVICE_TILES widget with two halves: a configuration half of tile templates, optional
 * group templates and optional blueprint templates, and a value half of tiles and groups that bind
 * devices to those templates by template id. Lookups go from device or group id to tile or group,
 * then to the template, then to the template's widget lists and pages. The tile data streams carry
 * the live values that setValue and isSame scan. Parcel reading must mirror the exact write order,
 * and the nullable lists carry explicit presence flags. After Gson fills the object,
 * postProcessGson prunes templates that lack a mode.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.IdGenerator;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import app.util2.ParcelUtils;

public class WelteRa extends MultiTargetWidget {

    public static final float DEFAULT_PREVIEW_FLOAT = (float) Math.PI;
    public static final String DEFAULT_PREVIEW_VALUE = "3.14159265";

    /**
     * Parcel factory that hands each parcel to the private constructor, which reads fields in
     * writeToParcel order.
     */
    public static final Parcelable.Creator<WelteRa> CREATOR = new Parcelable.Creator<WelteRa>() {
        @Override
        public WelteRa createFromParcel(Parcel source) {
            return new WelteRa(source);
        }

        @Override
        public WelteRa[] newArray(int size) {
            return new WelteRa[size];
        }
    };

    public static final String DEFAULT_TEMPLATE_NAME = "New Template";
    public static final String FORMAT_BLUEPRINT_NAME = "Blueprint %s";
    public static final String FORMAT_TEMPLATE_NAME = "Template %s";

    /**
     * Whether this flag is written to JSON is decided per value by ExcludeFalseBooleanStrategy; it
     * also travels through copy and the parcel.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isUpdateRequired;

    /**
     * templates and tiles start as empty lists, and most lookups iterate them without null checks,
     * so they are expected to stay non-null.
     */
    @Expose
    private ArrayList<TileTemplate> templates = new ArrayList<>();
    @Expose
    private ArrayList<Tile> tiles = new ArrayList<>();

    /**
     * These three lists may be null, and null stands for none; getOrCreateGroups and
     * getOrCreateGroupTemplates create the first two on demand.
     */
    @Expose
    private ArrayList<GroupTemplate> groupTemplates;
    @Expose
    private ArrayList<Group> groups;

    @Expose
    private ArrayList<TileTemplate> blueprintTemplates;

    public WelteRa() {
        super(WidgetType.DEVICE_TILES);
    }

    /**
     * Reads in the same order writeToParcel writes: base fields, update flag, templates, tiles,
     * group-template flag and list, groups, blueprint flag and list; any change to one side must
     * be made to the other.
     */
    private WelteRa(Parcel parcel) {
        super(parcel);
        this.isUpdateRequired = ParcelUtils.readBoolean(parcel);
        // readList fills the list the field initializer already created, so templates is non-null
        // after unparceling.
        parcel.readList(this.templates, TileTemplate.class.getClassLoader());
        this.tiles = parcel.createTypedArrayList(Tile.CREATOR);

        // The presence flag keeps null and empty apart: when it is false, groupTemplates stays
        // null instead of becoming an empty list.
        boolean hasGroupTemplates = ParcelUtils.readBoolean(parcel);
        if (hasGroupTemplates) {
            this.groupTemplates = new ArrayList<>();
            parcel.readList(this.groupTemplates, GroupTemplate.class.getClassLoader());
        }

        this.groups = parcel.createTypedArrayList(Group.CREATOR);

        boolean hasBlueprints = ParcelUtils.readBoolean(parcel);
        if (hasBlueprints) {
            this.blueprintTemplates = new ArrayList<>();
            parcel.readList(this.blueprintTemplates, TileTemplate.class.getClassLoader());
        }
    }

    /**
     * Copies the template side only: templates, group templates, blueprints and the update flag.
     * Tiles and groups are copied by copyValue. A widget that is not a WelteRa only gets the
     * base copy.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // For a non-WelteRa source, only the base copy above applies.
        if (widget instanceof WelteRa) {
            WelteRa value = (WelteRa) widget;
            this.templates.clear();
            this.templates.addAll(TileTemplate.cloneList(value.templates));
            // An empty source list of group templates collapses to null here, whereas blueprints
            // below keep an empty list as empty; only a null source gives null. Source
            // groupTemplates [] gives null, source blueprints [] gives an empty list.
            if (value.groupTemplates == null || value.groupTemplates.size() == 0) {
                this.groupTemplates = null;
            } else {
                this.groupTemplates = new ArrayList<>();
                this.groupTemplates.addAll(GroupTemplate.cloneList(value.groupTemplates));
            }
            if (value.blueprintTemplates == null) {
                this.blueprintTemplates = null;
            } else {
                this.blueprintTemplates = new ArrayList<>();
                this.blueprintTemplates.addAll(TileTemplate.cloneList(value.blueprintTemplates));
            }
            this.isUpdateRequired = value.isUpdateRequired;
        }
    }

    /**
     * Copies the value half: each tile and group is rebuilt through its copy constructor, so the
     * two widgets do not hold the same Tile or Group objects.
     */
    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof WelteRa) {
            WelteRa value = (WelteRa) widget;
            // Clearing and refilling keeps the same tiles list instance rather than swapping in a
            // new one.
            this.tiles.clear();
            for (Tile tile : value.tiles) {
                this.tiles.add(new Tile(tile));
            }
            // As with group templates in copy, an empty source groups list becomes null.
            if (value.groups == null || value.groups.size() == 0) {
                this.groups = null;
            } else {
                this.groups = new ArrayList<>();
                for (Group group : value.groups) {
                    this.groups.add(new Group(group));
                }
            }
        }
    }

    /**
     * Linear scan that returns the first blueprint with the id, or null when there are no
     * blueprints or none match.
     */
    public TileTemplate getBlueprintById(long id) {
        if (blueprintTemplates == null) {
            return null;
        }
        for (TileTemplate template : blueprintTemplates) {
            if (template.getId() == id) {
                return template;
            }
        }
        return null;
    }

    public ArrayList<TileTemplate> getBlueprintTemplates() {
        return blueprintTemplates;
    }

    public Group getGroupById(int groupId) {
        if (groups == null) {
            return null;
        }
        for (Group group : groups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Tile templates win over group templates that share an id; COLUMNS_24 is the fallback when
     * neither matches.
     */
    public GridMode getGroupOrTileTemplateGridMode(long templateId) {
        TileTemplate template = getTemplateById(templateId);
        if (template != null) {
            return GridMode.get(template);
        }
        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        if (groupTemplate != null) {
            return GridMode.get(groupTemplate);
        }
        return GridMode.COLUMNS_24;
    }

    /**
     * Resolution order: a tile template's own product id, else the group template's first product
     * id, else the first tile template's product id when the group template lists none, else 0.
     * For a group template with productIds {} and templates [T with productId 7], the result is 7;
     * an unknown id gives 0.
     */
    public int getGroupOrTileTemplateProductId(long templateId) {
        TileTemplate template = getTemplateById(templateId);
        if (template != null) {
            return template.getProductId();
        }
        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        if (groupTemplate != null) {
            if (groupTemplate.getProductIds().length != 0) {
                return groupTemplate.getProductIds()[0];
            }
            if (getTemplates().size() > 0) {
                return getTemplates().get(0).getProductId();
            }
        }
        return 0;
    }

    /**
     * Each arrow case is self-contained, so a TILE miss returns null without looking at group
     * templates, unlike the single-argument overload. PAGE resolves the page of the given type and
     * id inside the tile template. Any miss, or a mode without a case, yields null.
     */
    public WidgetList getGroupOrTileTemplateWidgets(DashBoardType mode, long templateId, int pageId, PageType pageType) {
        switch (mode) {
            case TILE -> {
                TileTemplate tileTemplate = getTemplateById(templateId);
                if (tileTemplate != null) {
                    return tileTemplate.getWidgets();
                }
            }
            case GROUP -> {
                GroupTemplate groupTemplate = getGroupTemplateById(templateId);
                if (groupTemplate != null) {
                    return groupTemplate.getWidgets();
                }
            }
            case PAGE -> {
                TileTemplate tileTemplate = getTemplateById(templateId);
                if (tileTemplate == null) {
                    return null;
                }
                Page page = tileTemplate.getPage(pageType, pageId);
                if (page == null) {
                    return null;
                }
                return page.getWidgets();
            }
        }
        return null;
    }

    /**
     * Tile templates are searched before group templates, and null is returned when neither holds
     * the id.
     */
    public WidgetList getGroupOrTileTemplateWidgets(long templateId) {
        TileTemplate tileTemplate = getTemplateById(templateId);
        if (tileTemplate != null) {
            return tileTemplate.getWidgets();
        }
        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        if (groupTemplate != null) {
            return groupTemplate.getWidgets();
        }
        return null;
    }

    /**
     * Two-step lookup: group id to the group's template id, then that id to the group template;
     * null if either step misses.
     */
    public GroupTemplate getGroupTemplateByGroupId(int groupId) {
        Group group = getGroupById(groupId);
        if (group == null) {
            return null;
        }
        return getGroupTemplateById(group.getTemplateId());
    }

    public GroupTemplate getGroupTemplateById(long templateId) {
        if (this.groupTemplates == null) {
            return null;
        }

        for (GroupTemplate template : this.groupTemplates) {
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
     * Never returns null: a null groups field is replaced by a new stored empty list as a side
     * effect, so the field is non-null after any call.
     */
    public ArrayList<Group> getGroups() {
        return getOrCreateGroups();
    }

    /**
     * Returns null, not an empty array, when there are no groups or none contain the device;
     * ArrayUtils.add copies the array on each extra match. With groups A{1,2}, B{3}, C{2}, device
     * 2 gives [A, C] and device 9 gives null.
     */
    public Group[] getGroupsByDeviceId(int deviceId) {
        Group[] array = null;

        if (groups == null || groups.size() == 0) {
            return null;
        }

        for (Group group : groups) {
            if (ArrayUtils.contains(group.getDeviceIds(), deviceId)) {
                if (array == null) {
                    array = new Group[] {group};
                } else {
                    array = ArrayUtils.add(array, group);
                }
            }
        }

        return array;
    }

    /**
     * Keeps a group when at least one of its device ids has a tile in this widget; the break stops
     * one group from being added more than once. Always returns a new list, empty when there are
     * no groups.
     */
    public ArrayList<Group> getGroupsWithDevices() {
        if (groups == null || groups.size() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Group> list = new ArrayList<>();
        for (Group group : groups) {
            for (int id : group.getDeviceIds()) {
                if (getTileByDeviceId(id) != null) {
                    list.add(group);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Draws a candidate id and, on a clash with an existing group id, recurses for a new candidate
     * until a free one comes back. getOrCreateGroups may create the groups list as a side effect.
     */
    public int getNextGroupId() {
        int newId = IdGenerator.generateWelteRaGroupId();
        for (Group groupTemplate : getOrCreateGroups()) {
            if (newId == groupTemplate.getId()) {
                newId = getNextGroupId();
                break;
            }
        }
        return newId;
    }

    /**
     * Same retry-on-clash scheme as getNextGroupId, checked against the group templates, which may
     * be created as a side effect.
     */
    public int getNextGroupTemplateId() {
        int newId = IdGenerator.generateWelteRaGroupTemplateId();
        for (GroupTemplate groupTemplate : getOrCreateGroupTemplates()) {
            if (newId == groupTemplate.getId()) {
                newId = getNextGroupTemplateId();
                break;
            }
        }
        return newId;
    }

    /**
     * Same retry-on-clash scheme, checked only against the templates list.
     */
    public int getNextTileTemplateId() {
        int newId = IdGenerator.generateWelteRaTileTemplateId();
        for (TileTemplate tileTemplate : templates) {
            if (newId == tileTemplate.getId()) {
                newId = getNextTileTemplateId();
                break;
            }
        }
        return newId;
    }

    /**
     * The -1 from getTemplateIdByDeviceId means the device has no tile, so no template lookup is
     * attempted.
     */
    public TileTemplate getTemplateByDeviceId(int deviceId) {
        long templateId = getTemplateIdByDeviceId(deviceId);
        if (templateId == -1) {
            return null;
        }
        return getTemplateById(templateId);
    }

    /**
     * Matches the template's string templateId without regard to case and skips templates whose
     * string id is null; distinct from getTemplateById, which compares the numeric id.
     */
    public TileTemplate getTemplateByID(String templateId) {
        for (TileTemplate template : templates) {
            if (template.getTemplateId() != null && template.getTemplateId().equalsIgnoreCase(templateId)) {
                return template;
            }
        }
        return null;
    }

    public TileTemplate getTemplateById(long templateId) {
        for (TileTemplate template : templates) {
            if (template.getId() == templateId) {
                return template;
            }
        }
        return null;
    }

    /**
     * First tile template with the product id in list order, or null.
     */
    public TileTemplate getTemplateByProductId(int productId) {
        for (TileTemplate tileTemplate : templates) {
            if (tileTemplate.getProductId() == productId) {
                return tileTemplate;
            }
        }
        return null;
    }

    /**
     * -1 signals that no tile exists for the device; otherwise returns the tile's template id,
     * which may not resolve to any template.
     */
    public long getTemplateIdByDeviceId(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        if (tile == null) {
            return -1;
        }
        return tile.getTemplateId();
    }

    public long getTemplateIdByGroupId(int groupId) {
        Group group = getGroupById(groupId);
        if (group == null) {
            return -1;
        }
        return group.getTemplateId();
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    /**
     * Matching is done by Tile.find over the tiles list.
     */
    public Tile getTileByDeviceId(int deviceId) {
        return Tile.find(tiles, deviceId);
    }

    /**
     * Gives the same result as getTemplateByDeviceId but skips the -1 sentinel step.
     */
    public TileTemplate getTileTemplateByDeviceId(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }
        return getTemplateById(tile.getTemplateId());
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * Search order: for each tile template, its main widgets, then its widget pages, then its
     * device info pages, before moving to the next template; group templates come only after every
     * tile template, and blueprints are not searched. The first hit wins.
     */
    public Widget getWidget(int id) {
        for (TileTemplate tileTemplate: templates) {
            Widget widget = tileTemplate.getWidgets().get(id);
            if (widget != null) {
                return widget;
            }
            for (Page page : tileTemplate.getWidgetPages()) {
                widget = page.getWidgets().get(id);
                if (widget != null) {
                    return widget;
                }
            }
            for (Page page : tileTemplate.getDeviceInfoPages()) {
                widget = page.getWidgets().get(id);
                if (widget != null) {
                    return widget;
                }
            }
        }
        if (groupTemplates != null) {
            for (GroupTemplate groupTemplate : groupTemplates) {
                Widget widget = groupTemplate.getWidgets().get(id);
                if (widget != null) {
                    return widget;
                }
            }
        }
        return null;
    }

    /**
     * Returns the main widget list of the first tile template that contains the widget; pages and
     * group templates are not searched, so null can come back for widgets that getWidget would
     * find.
     */
    public WidgetList getWidgets(Widget widget) {
        for (TileTemplate tileTemplate: templates) {
            WidgetList widgets = tileTemplate.getWidgets();
            if (widgets.contains(widget)) {
                return widgets;
            }
        }
        return null;
    }

    @Override
    public boolean isPinTransparent() {
        return true;
    }

    /**
     * Compares the pin against each data stream's id, not its pin index. Every tile with the
     * device id is checked, and null stream arrays or entries are skipped.
     */
    @Override
    public boolean isSame(int deviceId, int pin) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }
            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }
            for (BaseDataStream dataStream : dataStreams) {
                if (dataStream == null) {
                    continue;
                }
                if (dataStream.getId() == pin) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This overload needs both the pin index and the pin type to match.
     */
    @Override
    public boolean isSame(int deviceId, PinType type, int pin) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }
            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }
            for (BaseDataStream dataStream : dataStreams) {
                if (dataStream == null) {
                    continue;
                }
                if (dataStream.getPinIndex() == pin && dataStream.getPinType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUpdateRequired() {
        return isUpdateRequired;
    }

    @Keep
    @PostDeserialize
    public void postProcessGson() {
        // iterator.remove lets entries be dropped during iteration without a
        // ConcurrentModificationException.
        for (Iterator<TileTemplate> iterator = templates.iterator(); iterator.hasNext();) {
            TileTemplate tileTemplate = iterator.next();
            if (tileTemplate.getMode() == null) {
                iterator.remove();
            }
        }
        if (groupTemplates != null) {
            for (Iterator<GroupTemplate> iterator = groupTemplates.iterator(); iterator.hasNext();) {
                GroupTemplate tileTemplate = iterator.next();
                if (tileTemplate.getMode() == null) {
                    iterator.remove();
                }
            }
        }
        if (blueprintTemplates != null) {
            for (Iterator<TileTemplate> iterator = blueprintTemplates.iterator(); iterator.hasNext();) {
                TileTemplate tileTemplate = iterator.next();
                if (tileTemplate.getMode() == null || tileTemplate.getId() == 0) {
                    iterator.remove();
                } else {
                    tileTemplate.setBlueprint(true);
                    String name = tileTemplate.getName();
                    if (name == null) {
                        tileTemplate.setName(String.format(FORMAT_BLUEPRINT_NAME, Math.abs(tileTemplate.getId())));
                    }
                }
            }
        }
    }

    /**
     * Removes only the group itself; its group template and the device tiles stay.
     */
    public void removeGroup(int groupId) {
        Group group = getGroupById(groupId);
        if (group != null) {
            getOrCreateGroups().remove(group);
        }
    }

    /**
     * Removing a group template also removes every group bound to it, so no group is left pointing
     * at a missing template id.
     */
    public void removeGroupTemplate(long groupTemplateId) {
        GroupTemplate template = getGroupTemplateById(groupTemplateId);
        if (template == null) {
            return;
        }
        getOrCreateGroupTemplates().remove(template);

        if (groups == null) {
            return;
        }
        for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext();) {
            Group group = iterator.next();
            if (group.getTemplateId() == groupTemplateId) {
                iterator.remove();
            }
        }
    }

    public void removeTile(int deviceId) {
        Tile tile = getTileByDeviceId(deviceId);
        if (tile != null) {
            tiles.remove(tile);
        }
    }

    /**
     * Removing a tile template also drops every tile bound to it; a device tile would otherwise
     * reference a template id that no longer resolves.
     */
    public void removeTileTemplate(long tileTemplateId) {
        TileTemplate template = getTemplateById(tileTemplateId);
        if (template == null) {
            return;
        }

        templates.remove(template);

        for (Iterator<Tile> iterator = tiles.iterator(); iterator.hasNext();) {
            Tile tile = iterator.next();
            if (tile.getTemplateId() == tileTemplateId) {
                iterator.remove();
            }
        }

    }

    /**
     * Both setters store the given list reference as is, and that reference is what later lookups
     * and the parcel use.
     */
    public void setBlueprintTemplates(ArrayList<TileTemplate> blueprintTemplates) {
        this.blueprintTemplates = blueprintTemplates;
    }

    public void setTemplates(ArrayList<TileTemplate> templates) {
        this.templates = templates;
    }

    /**
     * Unlike isSame, this does not stop at the first hit: every stream with a matching id, across
     * all tiles of the device, receives the value.
     */
    @Override
    public void setValue(int deviceId, int pin, String value) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }
            DataStream[] dataStreams = tile.getDataStreams();
            if (dataStreams == null) {
                continue;
            }
            for (DataStream dataStream : dataStreams) {
                if (dataStream == null) {
                    continue;
                }
                if (dataStream.getId() == pin) {
                    dataStream.setValue(value);
                }
            }
        }
    }

    /**
     * Each tile gets the call and does its own device and pin matching.
     */
    @Override
    public void setValue(int deviceId, PinType type, int pin, String value) {
        for (Tile tile : tiles) {
            tile.setValue(deviceId, type, pin, value);
        }
    }

    /**
     * Write order must match the parcel constructor. templates and tiles are written without
     * presence flags, while group templates and blueprints get an explicit boolean first so that
     * null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        ParcelUtils.writeBoolean(dest, this.isUpdateRequired);

        dest.writeList(this.templates);

        dest.writeTypedList(this.tiles);

        ParcelUtils.writeBoolean(dest, this.groupTemplates != null);
        if (this.groupTemplates != null) {
            dest.writeList(this.groupTemplates);
        }

        dest.writeTypedList(this.groups);

        ParcelUtils.writeBoolean(dest, this.blueprintTemplates != null);
        if (this.blueprintTemplates != null) {
            dest.writeList(this.blueprintTemplates);
        }
    }

    /**
     * An existing template with the id is updated in place through copy; otherwise a clone is
     * stored, not the caller's instance.
     */
    public void updateOrAddGroupTemplate(GroupTemplate newGroupTemplate) {
        GroupTemplate oldTemplate = getGroupTemplateById(newGroupTemplate.getId());
        if (oldTemplate != null) {
            oldTemplate.copy(newGroupTemplate);
        } else {
            getOrCreateGroupTemplates().add(GroupTemplate.clone(newGroupTemplate));
        }
    }

    public void updateOrAddTileTemplate(TileTemplate newTileTemplate) {
        //search for existing tile template
        TileTemplate oldTileTemplate = getTemplateById(newTileTemplate.getId());
        if (oldTileTemplate != null) {
            //if this template exists with the same mode, copy only base settings
            if (newTileTemplate.getMode() == oldTileTemplate.getMode()) {
                oldTileTemplate.copyBaseSettings(newTileTemplate);
            } else {
                // When the mode changes, a clone of the new template is built and then takes over
                // the old template's widgets, widget data streams and pages. The old template is
                // emptied of widgets and streams before it is discarded.
                TileTemplate newClone = TileTemplate.clone(newTileTemplate);
                newClone.getWidgets().copy(oldTileTemplate.getWidgets());
                oldTileTemplate.getWidgets().clear();

                //data streams of the old template are preserved
                newClone.setWidgetDataStreams(oldTileTemplate.getWidgetDataStreams());
                oldTileTemplate.setWidgetDataStreams(WidgetDataStream.EMPTY);

                //copy pages of the old template to the new one
                newClone.copyPages(oldTileTemplate);

                //put the new template at the old template's position
                int oldTemplateIndex = templates.indexOf(oldTileTemplate);
                // Adding at the old index pushes the old template one slot right, and that slot is
                // then removed. With [A, B, C] and B replaced, the list becomes [A, B', B, C],
                // then [A, B', C].
                templates.add(oldTemplateIndex, newClone);
                //removing old template
                templates.remove(oldTemplateIndex + 1);
            }
        } else {
            // An unknown id appends a clone at the end of the list.
            this.templates.add(TileTemplate.clone(newTileTemplate));
        }
    }

    /**
     * The new list is stored in the field, so anything added through the returned list persists
     * and gets parceled.
     */
    private ArrayList<Group> getOrCreateGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    private ArrayList<GroupTemplate> getOrCreateGroupTemplates() {
        if (groupTemplates == null) {
            groupTemplates = new ArrayList<>();
        }
        return groupTemplates;
    }

    /**
     * These adders append as given, with no id assignment and no check for duplicates; ids can be
     * taken from the getNext methods above.
     */
    public void addGroup(Group group) {
        getOrCreateGroups().add(group);
    }

    public void addGroupTemplate(GroupTemplate groupTemplate) {
        getOrCreateGroupTemplates().add(groupTemplate);
    }

    public void addTileTemplate(TileTemplate tileTemplate) {
        templates.add(tileTemplate);
    }
}
