/*
 * Models a dashboard header: a background theme color, a content design for the light and the dark
 * theme, a border, extra height, a data stream id and a list of widgets. Copies go through
 * copy(Header), which duplicates the color and copies the widgets into this header's own list,
 * while update(Header) transfers only the settings and leaves the widgets alone. Parceling depends
 * on writeToParcel and the private Parcel constructor using the same field order. The revert,
 * getContent and setProperty methods all work on the content/darkContent pair, and equals and
 * hashCode leave the widget list out.
 */
package cc.zenbefen.model.core.widget.header;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.ColorUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;

import com.google.gson.annotations.Expose;

import java.util.Objects;

public class Header implements Parcelable, HasThemeSettings {

    public static final int BACKGROUND_WIDGET_TAB_ID = -1;
    public static final int ACTION_BUTTON_1_TAB_ID = -100;
    public static final int ACTION_BUTTON_2_TAB_ID = -101;
    public static final int BOX_WIDGET_TAB_ID = -200;

    public static final int LINE_1_WIDGET_1_TAB_ID = -300;
    public static final int LINE_1_WIDGET_2_TAB_ID = -301;
    public static final int LINE_1_WIDGET_3_TAB_ID = -302;

    public static final int LINE_2_WIDGET_1_TAB_ID = -400;
    public static final int LINE_2_WIDGET_2_TAB_ID = -401;
    public static final int LINE_2_WIDGET_3_TAB_ID = -402;

    public static final int LINE_3_WIDGET_TAB_ID = -500;

    public static final int WIDGET_BOX_DEFAULT_HEIGHT = 8;
    public static final int WIDGET_BOX_MAX_HEIGHT = 16;

    public static final int WIDGET_LINE_MAX_WIDGETS_COUNT = 3;

    /**
     * Delegates to the private Parcel constructor, which reads fields in the order writeToParcel
     * writes them.
     */
    public static final Creator<Header> CREATOR = new Creator<>() {
        @Override
        public Header createFromParcel(Parcel source) {
            return new Header(source);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };

    /**
     * Set to true when setProperty applies a color or content design successfully, and compared in
     * equals.
     */
    private boolean customDesign;

    /**
     * Stays null until a setter, createOrReturnBackgroundColor, initCustomDesign or a successful
     * COLOR property assigns it.
     */
    private ThemeColor backgroundColor;

    private int dataStreamId;

    /**
     * Design for the light theme. Null means unset, and getContent(boolean) then falls back to
     * darkContent.
     */
    private ContentDesign content;

    /**
     * Design for the dark theme. Null means unset, and getContent(boolean) then falls back to
     * content.
     */
    private ContentDesign darkContent;

    /**
     * Starts as NONE, but it can become null through setBorder(null) or a parcel that carries -1.
     */
    private HeaderBorder border = HeaderBorder.NONE;

    private int additionalHeight;

    @Expose
    private WidgetList widgets = new WidgetList();

    public Header() {

    }

    /**
     * Enums travel as ordinals, with -1 read back as null, so reordering enum constants changes
     * what stored parcels decode to. A missing widget list is replaced by an empty one so widgets
     * is not left null.
     */
    private Header(Parcel source) {
        this.backgroundColor = source.readParcelable(ThemeColor.class.getClassLoader());
        this.dataStreamId = source.readInt();
        int ordinal = source.readInt();
        this.content = ordinal == -1 ? null : ContentDesign.values()[ordinal];
        ordinal = source.readInt();
        this.darkContent = ordinal == -1 ? null : ContentDesign.values()[ordinal];
        ordinal = source.readInt();
        this.border = ordinal == -1 ? null : HeaderBorder.values()[ordinal];
        this.additionalHeight = source.readInt();
        this.customDesign = ParcelUtils.readBoolean(source);
        this.widgets = source.readParcelable(WidgetList.class.getClassLoader());
        if (this.widgets == null) {
            widgets = new WidgetList();
        }
    }

    /**
     * Starts from the default state and adds the given tabs as the first widget.
     */
    public Header(Tabs tabs) {
        this();
        widgets.add(tabs);
    }

    /**
     * The field initializer creates a fresh WidgetList before copy runs, so widgets.copy fills
     * this header's own list.
     */
    public Header(Header oldHeader) {
        copy(oldHeader);
    }

    /**
     * Adds mergeTabs only when the copied header has no TABS widget, so existing tabs take
     * precedence.
     */
    public Header(Header oldHeader, Tabs mergeTabs) {
        copy(oldHeader);
        if (oldHeader.widgets.getWidgetByType(WidgetType.TABS) == null) {
            widgets.add(mergeTabs);
        }
    }

    public Header copy() {
        return new Header(this);
    }

    /**
     * The background color goes through the ThemeColor copy constructor, so the two headers hold
     * separate color objects. The widgets are copied into the existing list rather than shared.
     */
    public void copy(Header oldHeader) {
        this.backgroundColor = oldHeader.backgroundColor == null ? null : new ThemeColor(oldHeader.backgroundColor);
        this.dataStreamId = oldHeader.dataStreamId;
        this.content = oldHeader.content;
        this.darkContent = oldHeader.darkContent;
        this.border = oldHeader.border;
        this.additionalHeight = oldHeader.additionalHeight;
        this.customDesign = oldHeader.customDesign;
        widgets.copy(oldHeader.widgets);
    }

    /**
     * Same field transfer as copy(Header), but the widget list is left unchanged.
     */
    public void update(Header updatedHeader) {
        this.backgroundColor = updatedHeader.backgroundColor == null ? null : new ThemeColor(updatedHeader.backgroundColor);
        this.dataStreamId = updatedHeader.dataStreamId;
        this.content = updatedHeader.content;
        this.darkContent = updatedHeader.darkContent;
        this.border = updatedHeader.border;
        this.additionalHeight = updatedHeader.additionalHeight;
        this.customDesign = updatedHeader.customDesign;
    }

    public int getAdditionalHeight() {
        return additionalHeight;
    }

    public void setAdditionalHeight(int additionalHeight) {
        this.additionalHeight = additionalHeight;
    }

    public ThemeColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Creates a default color with the same value for both themes on first use. The stored
     * instance is returned, so changes the caller makes to it persist in this header.
     */
    public ThemeColor createOrReturnBackgroundColor() {
        if (backgroundColor == null) {
            backgroundColor = new ThemeColor("#FADB14", "#FADB14");
        }
        return backgroundColor;
    }

    public void setBackgroundColor(ThemeColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public HeaderBorder getBorder() {
        return border;
    }

    public void setBorder(HeaderBorder border) {
        this.border = border;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public Tabs getTabsWidget() {
        return (Tabs) widgets.getWidgetByType(WidgetType.TABS);
    }

    public boolean isTabsEnabled() {
        return widgets.contains(WidgetType.TABS);
    }

    public boolean isTagsEnabled() {
        return widgets.contains(WidgetType.DEVICE_TAGS);
    }

    public boolean isCustomDesign() {
        return customDesign;
    }

    public ContentDesign getContent() {
        return content;
    }

    public ContentDesign getDarkContent() {
        return darkContent;
    }

    /**
     * The requested theme's slot wins, then the other slot. When both are null, this method stores
     * LIGHT or DARK in the requested slot, so a getter call can change state. Example: content
     * null and darkContent DARK, so getContent(true) returns DARK and stores nothing.
     */
    public ContentDesign getContent(boolean light) {
        if (light) {
            if (content != null) {
                return content;
            }
            if (darkContent != null) {
                return darkContent;
            }
            content = ContentDesign.LIGHT;
            return content;
        } else {
            if (darkContent != null) {
                return darkContent;
            }
            if (content != null) {
                return content;
            }
            darkContent = ContentDesign.DARK;
            return darkContent;
        }
    }

    public void setContent(ContentDesign content) {
        this.content = content;
    }

    public void setDarkContent(ContentDesign darkContent) {
        this.darkContent = darkContent;
    }

    /**
     * Writes only the slot for the chosen theme, and the other slot keeps its value.
     */
    public void setContent(boolean light, ContentDesign design) {
        if (light) {
            this.content = design;
        } else {
            this.darkContent = design;
        }
    }

    public void setCustomDesign(boolean customDesign) {
        this.customDesign = customDesign;
    }

    /**
     * Overwrites the color and both designs, but leaves customDesign unchanged.
     */
    public void initCustomDesign() {
        backgroundColor = new ThemeColor("#FADB14", "#FADB14");
        content = ContentDesign.DARK;
        darkContent = ContentDesign.DARK;
    }

    /**
     * Works on a full copy, so this header stays untouched. The copy's color is reverted and its
     * light and dark designs are swapped. Example: content LIGHT and darkContent null give a
     * result with content null and darkContent LIGHT. Widgets are copied as they are.
     */
    public Header revert() {
        Header header = new Header(this);

        if (header.backgroundColor != null) {
            header.backgroundColor = header.backgroundColor.revert();
        }

        header.darkContent = content;
        header.content = darkContent;

        return header;
    }

    /**
     * The write order must match the private Parcel constructor exactly. A null enum is written as
     * -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.backgroundColor, flags);
        dest.writeInt(this.dataStreamId);
        dest.writeInt(content == null ? -1 : content.ordinal());
        dest.writeInt(darkContent == null ? -1 : darkContent.ordinal());
        dest.writeInt(border == null ? -1 : border.ordinal());
        dest.writeInt(this.additionalHeight);
        ParcelUtils.writeBoolean(dest, this.customDesign);
        dest.writeParcelable(this.widgets, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Headers that differ only in their widgets compare equal, and hashCode below uses the same
     * fields to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Header header = (Header) o;
        return customDesign == header.customDesign
                && dataStreamId == header.dataStreamId
                && additionalHeight == header.additionalHeight
                && Objects.equals(backgroundColor, header.backgroundColor)
                && content == header.content
                && darkContent == header.darkContent
                && border == header.border;
    }

    @Override
    public int hashCode() {
        int result = customDesign ? 1 : 0;
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        result = 31 * result + dataStreamId;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (darkContent != null ? darkContent.hashCode() : 0);
        result = 31 * result + (border != null ? border.hashCode() : 0);
        result = 31 * result + additionalHeight;
        return result;
    }

    @Override
    public String toString() {
        return "Header{"
                + "customDesign=" + customDesign
                + ", backgroundColor=" + backgroundColor
                + ", dataStreamId=" + dataStreamId
                + ", content=" + content
                + ", darkContent=" + darkContent
                + ", border=" + border
                + ", additionalHeight=" + additionalHeight
                + '}';
    }

    /**
     * COLOR accepts any string that Color.parseColor accepts. A parse failure leaves all state
     * untouched and returns false. CONTENT_DESIGN accepts "dark" or "light" in any case and sets
     * both theme slots. Any other value or property returns false.
     */
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.COLOR) {
            int color = backgroundColor == null ? -1 : backgroundColor.getColor();
            boolean isSuccess = true;
            try {
                color = Color.parseColor(value);
            } catch (IllegalArgumentException ignored) {
                isSuccess = false;
            }

            if (isSuccess) {
                // A translucent input such as #80FF0000 is stored as opaque 0xFFFF0000, because
                // only the alpha is replaced.
                if (Color.alpha(color) < 255) {
                    //make color fully opaque
                    color = ColorUtils.setAlphaComponent(color, 255);
                }
                // A single-color ThemeColor replaces any separate light and dark colors.
                this.backgroundColor = new ThemeColor(color);
                this.customDesign = true;
            }
            return isSuccess;
        } else if (property == WidgetProperty.CONTENT_DESIGN) {
            if ("dark".equalsIgnoreCase(value)) {
                this.darkContent = ContentDesign.DARK;
                this.content = ContentDesign.DARK;
                this.customDesign = true;
                return true;
            } else if ("light".equalsIgnoreCase(value)) {
                this.darkContent = ContentDesign.LIGHT;
                this.content = ContentDesign.LIGHT;
                this.customDesign = true;
                return true;
            }
        }
        return false;
    }
}
