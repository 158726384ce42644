/*
 * Abstract base for tile templates. It holds identity (id, templateId, productId), display
 * settings, the pin DataStream array, widgets, and three page groups: one welcome page, device
 * info tab pages and widget pages. Subclasses supply getTileColor and setTileColor. Constructors
 * either build a given number of blank DataStreams or deep-copy another template, while copy
 * overwrites settings and pages but keeps this template's id, templateId, productId and mode.
 * Pages are added, looked up, updated in place and removed by PageType and page id. writeToParcel
 * carries only the scalar settings, dataStreams and the deprecated pinDataStream.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.PinDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PageType;

import ee.a_2;
import ee.c_2;

import java.util.Arrays;

import java.util.Objects;

public abstract class TileTemplate implements Parcelable {

    public static final int PAGES_WELCOME_COUNT_MAX = 1;
    public static final int PAGES_WIDGET_COUNT_MAX = 10;
    public static final int PAGES_DEVICE_INFO_TAB_COUNT_MAX = 5;

    /**
     * A zero-length array has no elements to change, so one instance is shared as the starting
     * value of both page arrays, keeping them non-null.
     */
    private static final Page[] EMPTY_PAGES = new Page[0];

    /**
     * Deprecated, but still written by writeToParcel and read back in the Parcel constructor.
     */
    @c_2("pin")
    @Deprecated
    private PinDataStream pinDataStream = new PinDataStream();
    /* Device tile id */
    private int id;

    /* Name of the template */
    private String name;

    /* Template id */
    private String templateId;
    /* Product id */
    private int productId;

    /* Type of the tile */
    private TileMode mode;

    /* Specific board type */
    private String boardType = "Generic Board";

    /* Mode interactions */
    private Interaction interaction;

    /* Icon name */
    private String iconName;

    /* Whether to show device name */
    private boolean showDeviceName = true;

    /* Number of columns */
    private int columns;

    /* Datastreams of the tile */
    private DataStream[] dataStreams;
    /**
     * Widgets
     */
    @a_2
    private WidgetList widgets = new WidgetList();
    /**
     * Starts as WidgetDataStream.EMPTY. It is replaced only through setWidgetDataStreams, and the
     * copy constructor copies it.
     */
    @a_2
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;
    /**
     * Welcome page
     */
    private Page welcomePage;
    /**
     * Device info tab pages
     */
    @a_2
    private Page[] deviceInfoPages = EMPTY_PAGES;
    /**
     * Widget pages
     */
    @a_2
    private Page[] widgetPages = EMPTY_PAGES;

    /**
     * Defaults to a single blank DataStream.
     */
    protected TileTemplate(TileMode mode) {
        this(mode, 1);
    }

    /**
     * Builds pinStreams blank DataStream objects. A count of 0 gives an empty array, and a
     * negative count makes the array allocation throw NegativeArraySizeException.
     */
    protected TileTemplate(TileMode mode, int pinStreams) {
        this.mode = mode;
        this.dataStreams = new DataStream[pinStreams];
        for (int i = 0; i < pinStreams; i++) {
            this.dataStreams[i] = new DataStream();
        }
    }

    /**
     * Same as the mode-only form, and it also sets id.
     */
    protected TileTemplate(int id, TileMode mode) {
        this(id, mode, 1);
    }

    protected TileTemplate(int id, TileMode mode, int pinStreams) {
        this.id = id;
        this.mode = mode;
        this.dataStreams = new DataStream[pinStreams];
        for (int i = 0; i < pinStreams; i++) {
            this.dataStreams[i] = new DataStream();
        }
    }

    /**
     * Deep copy. Streams are rebuilt one by one, widget streams go through WidgetDataStream.copy,
     * and each page is rebuilt with the Page constructor, after which its widgets and widget
     * streams are copied explicitly. The welcome page goes only through the Page constructor.
     */
    protected TileTemplate(TileTemplate from) {
        this.id = from.id;
        this.templateId = from.templateId;
        this.productId = from.productId;
        this.mode = from.mode;
        this.name = from.name;
        this.boardType = from.boardType;
        this.interaction = from.interaction;
        this.iconName = from.iconName;
        this.showDeviceName = from.showDeviceName;
        this.columns = from.columns;

        // Reads from.dataStreams.length, so the source must have a non-null stream array.
        int size = from.dataStreams.length;
        this.dataStreams = new DataStream[size];
        for (int i = 0; i < size; i++) {
            this.dataStreams[i] = new DataStream(from.dataStreams[i]);
        }

        this.widgetDataStreams = WidgetDataStream.copy(from.widgetDataStreams);

        this.widgetPages = new Page[from.widgetPages.length];
        // The loop runs backward, but each index is filled independently, so the direction does
        // not change the result.
        for (int i = from.widgetPages.length - 1; i >= 0; i--) {
            widgetPages[i] = new Page(from.widgetPages[i]);
            widgetPages[i].getWidgets().copy(from.widgetPages[i].getWidgets());
            widgetPages[i].setWidgetDataStreams(WidgetDataStream.copy(from.widgetPages[i].getWidgetDataStreams()));
        }

        this.deviceInfoPages = new Page[from.deviceInfoPages.length];
        for (int i = from.deviceInfoPages.length - 1; i >= 0; i--) {
            deviceInfoPages[i] = new Page(from.deviceInfoPages[i]);
            deviceInfoPages[i].getWidgets().copy(from.deviceInfoPages[i].getWidgets());
            deviceInfoPages[i].setWidgetDataStreams(WidgetDataStream.copy(from.deviceInfoPages[i].getWidgetDataStreams()));
        }

        welcomePage = from.welcomePage == null ? null : new Page(from.welcomePage);
    }

    /**
     * DEVICE_INFO_TAB and WIDGET pass the current array and the page to a_2.c and store the array
     * it returns. WELCOME replaces the single welcome page, and any other type is ignored.
     */
    public void addPage(PageType pageType, Page page) {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            deviceInfoPages = org.apache.commons.lang3.a_2.c(deviceInfoPages, page);
        } else if (pageType == PageType.WIDGET) {
            widgetPages = org.apache.commons.lang3.a_2.c(widgetPages, page);
        } else if (pageType == PageType.WELCOME) {
            welcomePage = page;
        }
    }

    /**
     * Copy state from another template
     *
     * @param from template to copy state from
     */
    public void copy(TileTemplate from) {
        // Copies settings and pages only. id, templateId, productId and mode are left untouched,
        // so this template keeps its identity and kind.
        this.name = from.name;
        this.boardType = from.boardType;
        this.interaction = from.interaction;
        this.iconName = from.iconName;
        this.showDeviceName = from.showDeviceName;
        this.columns = from.columns;

        DataStream[] fromPin = from.dataStreams;
        DataStream[] toPin = this.dataStreams;
        int size = fromPin.length;
        // With equal lengths, each existing stream is updated through set, so objects already
        // handed out by getDataStreams see the new data. For example, 2 here and 3 in the source
        // builds a new array of 3 copies instead.
        if (toPin.length == size) {
            for (int i = 0; i < size; i++) {
                toPin[i].set(fromPin[i]);
            }
        } else {
            this.dataStreams = new DataStream[size];
            for (int i = 0; i < size; i++) {
                this.dataStreams[i] = new DataStream(fromPin[i]);
            }
        }

        // Pages are always replaced by new arrays, built the same way as in the copy constructor.
        this.widgetPages = new Page[from.widgetPages.length];
        for (int i = from.widgetPages.length - 1; i >= 0; i--) {
            widgetPages[i] = new Page(from.widgetPages[i]);
            widgetPages[i].getWidgets().copy(from.widgetPages[i].getWidgets());
            widgetPages[i].setWidgetDataStreams(WidgetDataStream.copy(from.widgetPages[i].getWidgetDataStreams()));
        }

        this.deviceInfoPages = new Page[from.deviceInfoPages.length];
        for (int i = from.deviceInfoPages.length - 1; i >= 0; i--) {
            deviceInfoPages[i] = new Page(from.deviceInfoPages[i]);
            deviceInfoPages[i].getWidgets().copy(from.deviceInfoPages[i].getWidgets());
            deviceInfoPages[i].setWidgetDataStreams(WidgetDataStream.copy(from.deviceInfoPages[i].getWidgetDataStreams()));
        }

        welcomePage = from.welcomePage == null ? null : new Page(from.welcomePage);
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids, settings and dataStreams element by element, but not pages, widgets or
        // widget streams. hashCode uses id and productId, which are both checked here, so the two
        // agree.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TileTemplate that = (TileTemplate) o;
        if (id != that.id) return false;
        if (productId != that.productId) return false;
        if (showDeviceName != that.showDeviceName) return false;
        if (columns != that.columns) return false;
        if (!Objects.equals(templateId, that.templateId)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (mode != that.mode) return false;
        if (!Objects.equals(boardType, that.boardType)) return false;
        if (interaction != that.interaction) return false;
        if (!Objects.equals(iconName, that.iconName)) return false;
        return Arrays.equals(dataStreams, that.dataStreams);
    }

    public abstract int getTileColor();

    public String getBoardType() {
        // A null board type reads as the same "Generic Board" default the field starts with.
        return boardType == null ? "Generic Board" : boardType;
    }

    public int getColumns() {
        return columns;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public Page[] getDeviceInfoPages() {
        return deviceInfoPages;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public Interaction getInteraction() {
        // A null interaction reads as Interaction.PAGE.
        return interaction == null ? Interaction.PAGE : interaction;
    }

    public TileMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    /**
     * WELCOME ignores pageId. Any type other than DEVICE_INFO_TAB searches the widget pages. The
     * first page whose id matches is returned, or null if none matches.
     */
    public Page getPage(PageType type, int pageId) {
        if (type == PageType.WELCOME) {
            return welcomePage;
        }

        Page[] pages = type == PageType.DEVICE_INFO_TAB ? deviceInfoPages : widgetPages;
        return Arrays.stream(pages)
                .filter(p -> p.getId() == pageId)
                .findFirst()
                .orElse(null);
    }

    /**
     * Counts device info and widget pages only; the welcome page is not included.
     */
    public int getPageCount() {
        return deviceInfoPages.length + widgetPages.length;
    }

    @Deprecated
    public PinDataStream getPinDataStream() {
        return pinDataStream;
    }

    public int getProductId() {
        return productId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public Page getWelcomePage() {
        return welcomePage;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    public Page[] getWidgetPages() {
        return widgetPages;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    @Override
    public int hashCode() {
        return 31 * id + productId;
    }

    /**
     * True when the name is non-empty, any non-null stream reports isNotEmpty, or widgets is
     * non-empty. For example, an empty name, blank streams and 2 widgets give true.
     */
    public boolean isChanged() {
        if (!TextUtils.isEmpty(name)) {
            return true;
        }

        DataStream[] dataStreams = this.dataStreams;
        if (dataStreams != null) {
            for (DataStream dataStream : dataStreams) {
                if (dataStream != null && dataStream.isNotEmpty()) {
                    return true;
                }
            }
        }

        return widgets.size() != 0;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    /**
     * Builds a new array without every page carrying that id, so an array obtained earlier from a
     * getter still holds the removed page. Other page types are ignored.
     */
    public void removePage(PageType pageType, int pageId) {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            deviceInfoPages = Arrays.stream(deviceInfoPages)
                    .filter(p -> p.getId() != pageId)
                    .toArray(Page[]::new);
        } else if (pageType == PageType.WIDGET) {
            widgetPages = Arrays.stream(widgetPages)
                    .filter(p -> p.getId() != pageId)
                    .toArray(Page[]::new);
        } else if (pageType == PageType.WELCOME) {
            welcomePage = null;
        }
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setDeviceInfoPages(Page[] deviceInfoPages) {
        this.deviceInfoPages = deviceInfoPages;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public abstract void setTileColor(int color);

    public void setWelcomePage(Page welcomePage) {
        this.welcomePage = welcomePage;
    }

    public void setWidgetDataStreams(WidgetDataStream[] widgetDataStreams) {
        this.widgetDataStreams = widgetDataStreams;
    }

    public void setWidgetPages(Page[] widgetPages) {
        this.widgetPages = widgetPages;
    }

    @Override
    public String toString() {
        return "TileTemplate{" +
                "id=" + id +
                ", templateId='" + templateId + '\'' +
                ", productId=" + productId +
                ", name='" + name + '\'' +
                ", mode=" + mode +
                ", boardType='" + boardType + '\'' +
                '}';
    }

    /**
     * WELCOME swaps the whole page. For other types, the index returned by a_2.s selects an
     * existing page, and its name and viewers are copied into it so the stored object stays the
     * same. A negative index changes nothing.
     */
    public void updatePage(PageType pageType, Page page) {
        if (pageType == PageType.WELCOME) {
            this.welcomePage = page;
        } else {
            Page[] pages = pageType == PageType.DEVICE_INFO_TAB ? deviceInfoPages : widgetPages;
            int index = org.apache.commons.lang3.a_2.s(pages, page);
            if (index >= 0) {
                pages[index].setName(page.getName());
                pages[index].setRootViewers(page.getRootViewers());
                pages[index].setSubViewers(page.getSubViewers());
            }
        }
    }

    /* ********************************************** Parcelable ********************************************** */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.templateId);
        dest.writeInt(this.productId);

        dest.writeString(this.name);
        // The mode and interaction ordinals are indexes into TileMode.values() and
        // Interaction.values() on the reading side, with -1 meaning null. Reordering either enum
        // changes what a given ordinal decodes to.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());

        dest.writeString(this.boardType);
        dest.writeInt(this.interaction != null ? this.interaction.ordinal() : -1);
        dest.writeString(this.iconName);

        dest.writeByte(this.showDeviceName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.columns);

        // Written in the same order the Parcel constructor reads them: streams first, then
        // pinDataStream.
        dest.writeTypedArray(this.dataStreams, flags);
        dest.writeParcelable(this.pinDataStream, flags);
    }

    /**
     * Fields not written to the parcel keep their initial values. Widgets and widget streams start
     * empty, the page arrays start as EMPTY_PAGES, and welcomePage is null.
     */
    protected TileTemplate(Parcel in) {
        this.id = in.readInt();
        this.templateId = in.readString();
        this.productId = in.readInt();

        this.name = in.readString();
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : TileMode.values()[tmpMode];

        this.boardType = in.readString();

        int tmpInteraction = in.readInt();
        this.interaction = tmpInteraction == -1 ? null : Interaction.values()[tmpInteraction];
        this.iconName = in.readString();
        this.showDeviceName = in.readByte() != 0;
        this.columns = in.readInt();
        this.dataStreams = in.createTypedArray(DataStream.CREATOR);

        this.pinDataStream = in.readParcelable(PinDataStream.class.getClassLoader());
    }

}
