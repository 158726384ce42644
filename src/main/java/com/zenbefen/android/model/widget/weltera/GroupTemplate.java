/*
 * Abstract base for group templates. It holds a group's display settings (board type, name,
 * colors, icon, columns, font size, product ids) along with a widget list, and subclasses build
 * the matching Group through createGroup. The copy constructor and copy move settings between
 * templates, and copy leaves id, mode and widgets untouched. Parcels carry only the scalar
 * settings, so widgets and widgetDataStreams come back empty after unparceling. equals compares
 * the settings, while hashCode uses only id.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.FontSize;

import ee.a_2;

import java.util.Arrays;
import java.util.Objects;

public abstract class GroupTemplate implements Parcelable {

    private int id;

    private GroupMode mode;

    @a_2
    private WidgetList widgets;

    @a_2
    private WidgetDataStream[] widgetDataStreams;

    private String boardType = "Generic Board";
    private String name;
    private String description;

    private Color tileColor = new Color();
    private Color textColor = new Color();
    private String icon;
    private int columns;
    private FontSize fontSize = FontSize.MEDIUM;

    private int[] productIds = new int[0];

    /**
     * Mode is fixed at construction and has no setter, and id stays 0 until setId is called.
     */
    protected GroupTemplate(GroupMode mode) {
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;
        this.mode = mode;
    }

    protected GroupTemplate(int id, GroupMode mode) {
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;
        this.id = id;
        this.mode = mode;
    }

    /**
     * Takes id, mode and settings from source. The WidgetList and both Color fields are assigned
     * by reference, so both templates refer to the same objects. widgetDataStreams stays
     * WidgetDataStream.EMPTY rather than being taken from source.
     */
    protected GroupTemplate(GroupTemplate source) {
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;

        this.id = source.id;
        this.mode = source.mode;
        this.widgets = source.widgets;
        this.boardType = source.boardType;
        this.name = source.name;
        this.description = source.description;
        this.tileColor = source.tileColor;
        this.textColor = source.textColor;
        this.icon = source.icon;
        this.columns = source.columns;
        this.fontSize = source.fontSize;
        this.productIds = org.apache.commons.lang3.a_2.h(source.productIds);
    }

    /**
     * Implemented by each subclass to build a Group for the given id.
     */
    public abstract Group createGroup(int id);

    /**
     * Overwrites only the editable settings. id, mode, widgets and widgetDataStreams keep their
     * current values, so a template can take on another's look without changing its identity.
     */
    public void copy(GroupTemplate source) {
        this.boardType = source.boardType;
        this.name = source.name;
        this.description = source.description;
        this.tileColor = source.tileColor;
        this.textColor = source.textColor;
        this.icon = source.icon;
        this.columns = source.columns;
        this.fontSize = source.fontSize;
        this.productIds = org.apache.commons.lang3.a_2.h(source.productIds);
    }

    public String getBoardType() {
        return boardType;
    }

    public int getColumns() {
        return columns;
    }

    public String getDescription() {
        return description;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public GroupMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int[] getProductIds() {
        return productIds;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getTileColor() {
        return tileColor.getInt();
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductIds(int[] productIds) {
        this.productIds = productIds;
    }

    /**
     * Both color setters change the held Color object in place instead of assigning a new one.
     */
    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    public void setTileColor(int color) {
        this.tileColor.set(color);
    }

    /**
     * Compares id, columns, mode, fontSize, the string settings, both colors and the contents of
     * productIds. widgets and widgetDataStreams are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupTemplate that = (GroupTemplate) o;
        if (id != that.id) {
            return false;
        }
        if (columns != that.columns) {
            return false;
        }
        if (!Objects.equals(boardType, that.boardType)) {
            return false;
        }
        if (!Objects.equals(name, that.name)) {
            return false;
        }
        if (!Objects.equals(description, that.description)) {
            return false;
        }
        if (mode != that.mode) {
            return false;
        }
        if (!Objects.equals(tileColor, that.tileColor)) {
            return false;
        }
        if (!Objects.equals(textColor, that.textColor)) {
            return false;
        }
        if (!Objects.equals(icon, that.icon)) {
            return false;
        }
        if (fontSize != that.fontSize) {
            return false;
        }
        return Arrays.equals(productIds, that.productIds);
    }

    /**
     * Uses only id, which equals also requires to match, so equal templates always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and widgets and
     * widgetDataStreams are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.boardType);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // An enum is written as its ordinal, with -1 for null; for example, ICON_BUTTON writes 1.
        // The reader maps the number back through values(), so reordering GroupMode or FontSize
        // constants changes what a number means.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
        dest.writeString(this.icon);
        dest.writeInt(this.fontSize != null ? this.fontSize.ordinal() : -1);
        dest.writeInt(this.columns);
        dest.writeIntArray(this.productIds);
    }

    /**
     * Starts with an empty WidgetList and WidgetDataStream.EMPTY because the parcel carries no
     * widgets. It then reads fields in writeToParcel's order and turns -1 back into a null mode or
     * font size.
     */
    protected GroupTemplate(Parcel in) {
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;
        this.id = in.readInt();
        this.boardType = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : GroupMode.values()[tmpMode];
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.icon = in.readString();
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.columns = in.readInt();
        this.productIds = in.createIntArray();
    }
}
