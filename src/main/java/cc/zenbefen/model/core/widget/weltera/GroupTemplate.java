/*
 * Defines the shared state of a group template: board type, mode, text, colors, icon, columns,
 * font size, product ids, widgets and widget data streams. The mode picks the concrete subclass
 * when clone and the array and list helpers copy a template, and each subclass builds a Group
 * through createGroup. Templates travel as Parcels in a fixed field order, and copy updates an
 * existing template from another while keeping its identity.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate;
import cc.zenbefen.model.core.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;
import cc.zenbefen.model.core.widget.weltera.groups.UnknownGroupTemplate;

import com.google.gson.annotations.Expose;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public abstract class GroupTemplate implements Parcelable {

    private long id;
    private String boardType = "Generic Board";
    private GroupMode mode;
    private String name;
    private String description;
    private Color tileColor = new Color();
    private Color textColor = new Color();
    private String icon;
    private int columns;
    private FontSize fontSize = FontSize.MEDIUM;
    private int[] productIds = new int[0];

    @Expose
    private WidgetList widgets = new WidgetList();
    @Expose
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;

    protected GroupTemplate(GroupMode mode) {
        this.mode = mode;
    }

    protected GroupTemplate(long id, GroupMode mode) {
        this.id = id;
        this.mode = mode;
    }

    /**
     * Reads in the exact order writeToParcel writes. Mode and font size travel as enum ordinals
     * with -1 for null, so reordering GroupMode or FontSize constants changes which constant an
     * ordinal maps to.
     */
    protected GroupTemplate(Parcel in) {
        id = in.readLong();
        boardType = in.readString();
        name = in.readString();
        description = in.readString();
        int intMode = in.readInt();
        mode = intMode == -1 ? null : GroupMode.values()[intMode];
        // readParcelable replaces the Color objects made by the field initializers.
        tileColor = in.readParcelable(Color.class.getClassLoader());
        textColor = in.readParcelable(Color.class.getClassLoader());
        icon = in.readString();
        int ordinal = in.readInt();
        fontSize = ordinal == -1 ? null : FontSize.values()[ordinal];
        columns = in.readInt();
        productIds = in.createIntArray();
    }

    /**
     * cloneForArray and cloneForList both just call clone; they and the hasMode pair serve as
     * method references in cloneArray and cloneList.
     */
    public static GroupTemplate cloneForArray(GroupTemplate old) {
        return clone(old);
    }

    public static GroupTemplate cloneForList(GroupTemplate old) {
        return clone(old);
    }

    public static boolean hasModeForList(GroupTemplate x) {
        return x.getMode() != null;
    }

    public static boolean hasModeForArray(GroupTemplate x) {
        return x.getMode() != null;
    }

    /**
     * A switch on a null mode throws NullPointerException, which is why the array and list helpers
     * filter out templates without a mode first. An ICON_BUTTON template must really be an
     * BrilaTiaTemplate, or the cast fails.
     */
    public static GroupTemplate clone(GroupTemplate groupTemplate) {
        switch (groupTemplate.getMode()) {
            case ICON_BUTTON:
                return new BrilaTiaTemplate((BrilaTiaTemplate) groupTemplate);
            case SWITCH_3LABELS:
                return new SwitchWith3LabelsGroupTemplate(groupTemplate);
            // UNKNOWN, the only other GroupMode constant, gets an UnknownGroupTemplate.
            default:
                return new UnknownGroupTemplate(groupTemplate);
        }
    }

    /**
     * Returns an empty array for null; templates with a null mode are dropped, so three templates
     * with one modeless give a two-element array of new clones.
     */
    public static GroupTemplate[] cloneArray(ArrayList<GroupTemplate> other) {
        if (other == null) {
            return new GroupTemplate[0];
        }
        return other.stream().filter(GroupTemplate::hasModeForArray).map(GroupTemplate::cloneForArray).toArray(GroupTemplate[]::new);
    }

    /**
     * Like cloneArray but returns a List, dropping modeless templates the same way.
     */
    public static List<GroupTemplate> cloneList(ArrayList<GroupTemplate> other) {
        return other.stream().filter(GroupTemplate::hasModeForList).map(GroupTemplate::cloneForList).collect(Collectors.toList());
    }

    /**
     * The widget list and product ids are copied. The color values are copied into this template's
     * own Color objects, because setTileColor and setTextColor change them in place.
     */
    protected GroupTemplate(GroupTemplate other) {
        // widgetDataStreams is not copied and stays WidgetDataStream.EMPTY; id and mode come
        // across unchanged.
        this.id = other.id;
        this.mode = other.mode;
        this.widgets = new WidgetList(other.widgets);
        this.boardType = other.boardType;
        this.name = other.name;
        this.description = other.description;
        this.tileColor.set(other.tileColor.getInt());
        this.textColor.set(other.textColor.getInt());
        this.icon = other.icon;
        this.columns = other.columns;
        this.fontSize = other.fontSize;
        this.productIds = ArrayUtils.clone(other.productIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field, including fontSize before
        // columns.
        dest.writeLong(id);
        dest.writeString(boardType);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeParcelable(tileColor, flags);
        dest.writeParcelable(textColor, flags);
        dest.writeString(icon);
        dest.writeInt(fontSize != null ? fontSize.ordinal() : -1);
        dest.writeInt(columns);
        dest.writeIntArray(productIds);
    }

    /**
     * Keeps this template's id, mode and widgets. As in the copy constructor, the color values are
     * copied into this template's own Color objects.
     */
    public void copy(GroupTemplate other) {
        // widgetDataStreams is also left as it was.
        this.boardType = other.boardType;
        this.name = other.name;
        this.description = other.description;
        this.tileColor.set(other.tileColor.getInt());
        this.textColor.set(other.textColor.getInt());
        this.icon = other.icon;
        this.columns = other.columns;
        this.fontSize = other.fontSize;
        this.productIds = ArrayUtils.clone(other.productIds);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GroupMode getMode() {
        return mode;
    }

    /**
     * Each concrete subclass builds the Group for the given dashboard id; the base class gives no
     * default.
     */
    public abstract Group createGroup(int dashboardId);

    public WidgetList getWidgets() {
        return widgets;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the int form, so callers never hold the Color object that setTileColor edits in
     * place.
     */
    public int getTileColor() {
        return tileColor.getInt();
    }

    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setTextColor(int fontColor) {
        this.textColor.set(fontColor);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns the internal array; copy and the copy constructor clone it, but setProductIds stores
     * the given array by reference.
     */
    public int[] getProductIds() {
        return productIds;
    }

    public void setProductIds(int[] productIds) {
        this.productIds = productIds;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupTemplate model = (GroupTemplate) o;
        // widgets and widgetDataStreams are not compared, so templates differing only in widgets
        // are equal.
        return id == model.id
                && columns == model.columns
                && Objects.equals(boardType, model.boardType)
                && Objects.equals(name, model.name)
                && Objects.equals(description, model.description)
                && mode == model.mode
                && Objects.equals(tileColor, model.tileColor)
                && Objects.equals(textColor, model.textColor)
                && Objects.equals(icon, model.icon)
                && fontSize == model.fontSize
                && Arrays.equals(productIds, model.productIds);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which equals also compares, so equal templates share a hash.
        return Objects.hash(id);
    }

}
