/*
 * Base model for a tile template that holds identity fields, a fixed number of data streams,
 * widget and device-info page arrays, an optional welcome page, a header and dashboard info, while
 * subclasses supply the tile color. The static clone picks the concrete subclass from the mode and
 * calls its copy constructor, and cloneArray and cloneList drop templates without a mode before
 * cloning. copy, copyBaseSettings and copyPages overwrite an existing instance from another one in
 * place. addPage and removePage replace the page arrays wholesale, while updatePage edits a
 * matching page in place. The parcel form carries only the base fields and the data streams, not
 * pages, widgets, header or info.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.device.DeviceDashboardData;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.UnknownTileTemplate;
import cc.zenbefen.model.core.widget.header.Header;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public abstract class TileTemplate implements Parcelable {

    public static final String BOARD_GENERIC = "Generic Board";

    /**
     * A zero-length array can hold nothing, so every template can start from this shared instance;
     * addPage and copyPages assign new arrays rather than writing into it.
     */
    private static final Page[] EMPTY_PAGES = new Page[0];

    public static final int PAGES_WELCOME_COUNT_MAX = 1;

    public static final int PAGES_WIDGET_COUNT_MAX = 20;

    public static final int PAGES_DEVICE_INFO_TAB_COUNT_MAX = 5;

    private long id;

    private String templateId;

    private int productId;

    private String name;

    @Expose
    private Page[] widgetPages = EMPTY_PAGES;

    @Expose
    private Page[] deviceInfoPages = EMPTY_PAGES;

    @Expose
    private WidgetList widgets = new WidgetList();

    @Expose
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;

    /**
     * Target length for the data stream array, fixed at construction and reused when
     * copyBaseSettings has to reallocate; transient keeps Gson from serializing it, though
     * writeToParcel still writes it.
     */
    private final transient int dataStreamCount;

    /**
     * Can be null after reading a parcel with no streams, or after setDataStreams(null);
     * getDataStreams then replaces it with DataStream.EMPTY.
     */
    private DataStream[] dataStreams;

    private TileMode mode;

    private String boardType = BOARD_GENERIC;

    private Interaction interaction;

    private String iconName;

    @Expose
    private Header header;

    private int columns;

    private Page welcomePage;

    @Expose
    private DeviceDashboardData info;

    /**
     * Transient, so Gson skips it, but it is still carried by the parcel and by both copy paths.
     */
    private transient boolean isBlueprint;

    private String productImage;

    /**
     * Delegates with a count of one, giving a single empty data stream.
     */
    protected TileTemplate(TileMode mode) {
        this(mode, 1);
    }

    /**
     * By default we are going to define 1 data stream only.
     * If more data streams are needed - please call this constructor with dataStreamCount it
     *
     * @param mode            - widget mode
     * @param dataStreamCount - count of data streams
     */
    protected TileTemplate(TileMode mode, int dataStreamCount) {
        this.mode = mode;
        this.dataStreamCount = dataStreamCount;
        this.dataStreams = new DataStream[dataStreamCount];
        // Every slot gets a fresh DataStream, so freshly built templates never hold null entries;
        // a count of 0 yields an empty array.
        for (int i = 0; i < dataStreamCount; i++) {
            dataStreams[i] = new DataStream();
        }
    }

    protected TileTemplate(long id, TileMode mode) {
        this(id, mode, 1);
    }

    /**
     * By default we are going to define 1 data stream only.
     * If more data streams are needed - please call this constructor with dataStreamCount it
     *
     * @param id              - id for new widget
     * @param mode            - widget mode
     * @param dataStreamCount - count of data streams
     */
    protected TileTemplate(long id, TileMode mode, int dataStreamCount) {
        this.id = id;
        this.mode = mode;
        this.dataStreamCount = dataStreamCount;
        this.dataStreams = new DataStream[dataStreamCount];
        for (int i = 0; i < dataStreamCount; i++) {
            dataStreams[i] = new DataStream();
        }
    }

    /**
     * By default we are going to define 1 data stream only.
     * If more data streams are needed - please call this constructor with dataStreamCount it
     *
     * @param dataStreamCount - count of data streams
     */
    protected TileTemplate(TileTemplate tt, int dataStreamCount) {
        // Copies every base field from tt, including id, so the copy compares equal to the source
        // until either one changes.
        this.id = tt.id;
        this.templateId = tt.templateId;
        this.productId = tt.productId;
        this.mode = tt.mode;
        this.name = tt.name;
        this.boardType = tt.boardType;
        this.interaction = tt.interaction;
        this.iconName = tt.iconName;
        this.columns = tt.columns;
        this.dataStreamCount = dataStreamCount;
        // Going through getDataStreams turns a null source array into DataStream.EMPTY, so a
        // source without streams copies none instead of failing.
        int maxDataStreamCount = tt.getDataStreams().length;
        this.dataStreams = new DataStream[dataStreamCount];
        // Only the overlapping slots are copied: a source with 3 streams and a count of 1 keeps
        // just stream 0, while a source with 1 stream and a count of 3 leaves slots 1 and 2 null.
        int dsCount = Math.min(maxDataStreamCount, dataStreamCount);
        for (int i = 0; i < dsCount; i++) {
            this.dataStreams[i] = new DataStream(tt.dataStreams[i]);
        }
        this.header = tt.header == null ? null : tt.header.copy();
        // widgets already holds the instance from its field initializer, which runs before this
        // body, so it can be filled through copy here.
        this.widgets.copy(tt.widgets);
        this.widgetDataStreams = WidgetDataStream.copy(tt.widgetDataStreams);
        this.widgetPages = new Page[tt.widgetPages.length];
        // Each page is rebuilt at the same index, so the reverse loop keeps the order; the page's
        // header and widget list then receive the source's contents, and its widget data streams
        // are replaced with WidgetDataStream.copy of the source's.
        for (int i = tt.widgetPages.length - 1; i >= 0; i--) {
            this.widgetPages[i] = new Page(tt.widgetPages[i]);
            this.widgetPages[i].getHeader().copy(tt.widgetPages[i].getHeader());
            this.widgetPages[i].getWidgets().copy(tt.widgetPages[i].getWidgets());
            this.widgetPages[i].setWidgetDataStreams(WidgetDataStream.copy(tt.widgetPages[i].getWidgetDataStreams()));
        }
        this.deviceInfoPages = new Page[tt.deviceInfoPages.length];
        // Device-info pages get the same treatment except that their header is not copied.
        for (int i = tt.deviceInfoPages.length - 1; i >= 0; i--) {
            this.deviceInfoPages[i] = new Page(tt.deviceInfoPages[i]);
            this.deviceInfoPages[i].getWidgets().copy(tt.deviceInfoPages[i].getWidgets());
            this.deviceInfoPages[i].setWidgetDataStreams(WidgetDataStream.copy(tt.deviceInfoPages[i].getWidgetDataStreams()));
        }
        this.welcomePage = tt.welcomePage == null ? null : new Page(tt.welcomePage);

        // A null welcome page stays null; otherwise it is copied like a widget page, header
        // included.
        if (tt.welcomePage == null) {
            this.welcomePage = null;
        } else {
            this.welcomePage = new Page(tt.welcomePage);
            this.welcomePage.getHeader().copy(tt.welcomePage.getHeader());
            this.welcomePage.getWidgets().copy(tt.welcomePage.getWidgets());
            this.welcomePage.setWidgetDataStreams(WidgetDataStream.copy(tt.welcomePage.getWidgetDataStreams()));
        }
        this.isBlueprint = tt.isBlueprint;
        this.info = tt.info != null ? new DeviceDashboardData(tt.info) : null;

        this.productImage = tt.productImage;
    }

    /**
     * By default we are going to define 1 data stream only.
     * If more data streams are needed - please call this constructor with dataStreamCount it
     *
     */
    protected TileTemplate(TileTemplate tt) {
        this(tt, 1);
    }

    /**
     * Same as clone; gives stream code a single-argument method reference to map with.
     */
    public static TileTemplate cloneSingle(TileTemplate tt) {
        return clone(tt);
    }

    /**
     * Both this and hasModeAny test only for a non-null mode; cloneArray and cloneList rely on it
     * to keep clone from failing.
     */
    public static boolean hasMode(TileTemplate tt) {
        return tt.getMode() != null;
    }

    public static boolean hasModeAny(TileTemplate tt) {
        return tt.getMode() != null;
    }

    public static boolean hasPageId(int pageId, Page p) {
        return p.getId() == pageId;
    }

    /**
     * Same test as differsFromPageId: true for every page except the one with this id.
     */
    public static boolean excludesPageId(int pageId, Page p) {
        return p.getId() != pageId;
    }

    public static boolean differsFromPageId(int pageId, Page p) {
        return p.getId() != pageId;
    }

    /**
     * Wrapper around single-valued 'clone'
     */
    public static TileTemplate cloneTemplate(TileTemplate t) {
        return clone(t);
    }

    /**
     * Creates a copy of the given template using the subclass matching its mode.
     *
     * @param t the {@link TileTemplate} we wish to clone
     * @return the cloned {@link TileTemplate}
     */
    public static TileTemplate clone(TileTemplate t) {
        // The mode must not be null, because switching on a null enum throws NullPointerException.
        // The cast in each case assumes the object's class matches its mode, and a mismatch throws
        // ClassCastException.
        switch (t.getMode()) {
            case BUTTON:
                return new ButtonTileTemplate((ButtonTileTemplate) t);
            // LEVEL and DIMMER both produce a DimmerTileTemplate.
            case LEVEL:
            case DIMMER:
                return new DimmerTileTemplate((DimmerTileTemplate) t);
            case ICON_DIMMER:
                return new IconDimmerTileTemplate((IconDimmerTileTemplate) t);
            case ICON_BUTTON:
                return new IconButtonTileTemplate((IconButtonTileTemplate) t);
            case COLOR_BRIGHTNESS:
                return new ColorBrightnessTileTemplate((ColorBrightnessTileTemplate) t);
            case LABELS:
                return new LabelsTileTemplate((LabelsTileTemplate) t);
            case IMAGE:
                return new ImageTileTemplate((ImageTileTemplate) t);
            case IMAGE_LABELS:
                return new ImageLabelsTileTemplate((ImageLabelsTileTemplate) t);
            case PAGE:
                // PAGE is passed uncast, so any template in PAGE mode is accepted here.
                return new PageTileTemplate(t);
            case GAUGE:
                return new GaugeTileTemplate((GaugeTileTemplate) t);
        }

        // Modes not listed above, including those a future TileMode adds, fall through to
        // UnknownTileTemplate.
        return new UnknownTileTemplate(t);
    }

    /**
     * Uses streams to clone every {@link TileTemplate} of the list that has a mode set
     */
    public static TileTemplate[] cloneArray(ArrayList<TileTemplate> list) {
        // A null or empty list yields a new empty array rather than null.
        if (list == null || list.isEmpty()) {
            return new TileTemplate[0];
        }

        // Templates without a mode are dropped, so the result can be shorter than the list: a list
        // of 3 with one null mode gives 2 clones.
        return list.stream()
                .filter(new TemplateModeSetPredicate())
                .map(TileTemplate::cloneSingle)
                .toArray(TileTemplate[]::new);
    }

    /**
     * A convenience method which uses streams to clone and return a {@link List} of {@link TileTemplate} objects instead of array
     */
    public static List<TileTemplate> cloneList(ArrayList<TileTemplate> list) {
        // Same filtering as cloneArray, but there is no null check, so list must not be null.
        return list.stream()
                .filter(TileTemplate::hasModeAny)
                .map(TileTemplate::cloneTemplate)
                .collect(Collectors.toList());
    }

    /**
     * ArrayUtils.add returns a new array one element longer, so callers holding the old array do
     * not see the added page. A WELCOME page replaces the current one, and any other page type is
     * ignored.
     */
    public void addPage(PageType pageType, Page page) {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            deviceInfoPages = ArrayUtils.add(deviceInfoPages, page);
        } else if (pageType == PageType.WIDGET) {
            widgetPages = ArrayUtils.add(widgetPages, page);
        } else if (pageType == PageType.WELCOME) {
            welcomePage = page;
        }
    }

    /**
     * Overwrites everything except id, templateId, productId, mode, header and widgets, which keep
     * this instance's values.
     */
    public void copy(TileTemplate tt) {
        copyBaseSettings(tt);
        copyPages(tt);
    }

    public void copyBaseSettings(TileTemplate tt) {
        this.name = tt.name;
        this.boardType = tt.boardType;
        this.interaction = tt.interaction;
        this.iconName = tt.iconName;
        this.columns = tt.columns;

        int maxDataStreamCount = tt.getDataStreams().length;
        // When the lengths match, existing stream objects are updated in place through set, so
        // outside references to them see the new values; null slots are filled with copies.
        if (dataStreams.length == maxDataStreamCount) {
            for (int i = 0; i < maxDataStreamCount; i++) {
                if (dataStreams[i] == null) {
                    dataStreams[i] = DataStream.copy(tt.dataStreams[i]);
                } else {
                    dataStreams[i].set(tt.dataStreams[i]);
                }
            }
        } else {
            // Otherwise the array is rebuilt at this template's own dataStreamCount, not at the
            // source's length; for example, a count of 1 and a source with 4 streams leaves only a
            // copy of source stream 0.
            this.dataStreams = new DataStream[dataStreamCount];
            int dsCount = Math.min(maxDataStreamCount, dataStreamCount);
            for (int i = 0; i < dsCount; i++) {
                this.dataStreams[i] = DataStream.copy(tt.dataStreams[i]);
            }
        }

        this.isBlueprint = tt.isBlueprint;
        this.info = tt.info == null ? null : new DeviceDashboardData(tt.info);

        this.productImage = tt.productImage;
    }

    /**
     * Replaces all three page holders with deep copies, in the same way as the copy constructor.
     */
    public void copyPages(TileTemplate tt) {
        this.widgetPages = new Page[tt.widgetPages.length];
        for (int i = tt.widgetPages.length - 1; i >= 0; i--) {
            this.widgetPages[i] = new Page(tt.widgetPages[i]);
            this.widgetPages[i].getHeader().copy(tt.widgetPages[i].getHeader());
            this.widgetPages[i].getWidgets().copy(tt.widgetPages[i].getWidgets());
            this.widgetPages[i].setWidgetDataStreams(WidgetDataStream.copy(tt.widgetPages[i].getWidgetDataStreams()));
        }
        this.deviceInfoPages = new Page[tt.deviceInfoPages.length];
        for (int i = tt.deviceInfoPages.length - 1; i >= 0; i--) {
            this.deviceInfoPages[i] = new Page(tt.deviceInfoPages[i]);
            this.deviceInfoPages[i].getWidgets().copy(tt.deviceInfoPages[i].getWidgets());
            this.deviceInfoPages[i].setWidgetDataStreams(WidgetDataStream.copy(tt.deviceInfoPages[i].getWidgetDataStreams()));
        }

        if (tt.welcomePage == null) {
            this.welcomePage = null;
        } else {
            this.welcomePage = new Page(tt.welcomePage);
            this.welcomePage.getHeader().copy(tt.welcomePage.getHeader());
            this.welcomePage.getWidgets().copy(tt.welcomePage.getWidgets());
            this.welcomePage.setWidgetDataStreams(WidgetDataStream.copy(tt.welcomePage.getWidgetDataStreams()));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TileTemplate that = (TileTemplate) o;
        // Pages, widgets, header, info and widget data streams are left out, so templates that
        // differ only in their pages compare equal; the data streams are compared element by
        // element with DataStream.equals.
        return id == that.id
                && productId == that.productId
                && columns == that.columns
                && Objects.equals(templateId, that.templateId)
                && Objects.equals(name, that.name)
                && mode == that.mode
                && Objects.equals(boardType, that.boardType)
                && interaction == that.interaction
                && Objects.equals(iconName, that.iconName)
                && Arrays.equals(dataStreams, that.dataStreams)
                && isBlueprint == that.isBlueprint
                && Objects.equals(productImage, that.productImage);
    }

    /**
     * Returns BOARD_GENERIC when setBoardType(null) was called or the parcel held no board type.
     */
    public String getBoardType() {
        return boardType == null ? BOARD_GENERIC : boardType;
    }

    public int getColumns() {
        return columns;
    }

    public abstract int getTileColor();

    /**
     * The lazy replacement also writes to the field, so later direct uses of dataStreams see EMPTY
     * rather than null.
     */
    public DataStream[] getDataStreams() {
        if (dataStreams == null) {
            this.dataStreams = DataStream.EMPTY;
        }
        return dataStreams;
    }

    public Page[] getDeviceInfoPages() {
        return deviceInfoPages;
    }

    /**
     * Creates an empty header on first access, so callers never get null and the created header
     * stays attached to this template.
     */
    public Header getHeader() {
        if (header == null) {
            header = new Header();
        }
        return header;
    }

    public String getIconName() {
        return iconName;
    }

    public long getId() {
        return id;
    }

    public DeviceDashboardData getInfo() {
        return info;
    }

    public Interaction getInteraction() {
        // A missing interaction is reported as PAGE, although the field itself stays null.
        return Objects.requireNonNullElse(interaction, Interaction.PAGE);
    }

    public TileMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    /**
     * For WELCOME the pageId is ignored; DEVICE_INFO_TAB searches the device-info pages, and every
     * other type searches the widget pages. Returns null when no id matches.
     */
    public Page getPage(PageType pageType, int pageId) {
        if (pageType == PageType.WELCOME) {
            return welcomePage;
        }

        return Arrays.stream(pageType == PageType.DEVICE_INFO_TAB ? deviceInfoPages : widgetPages)
                .filter(new PageIdMatchPredicate(pageId))
                .findFirst()
                .orElse(null);
    }

    /**
     * The welcome page is not counted.
     */
    public int getPageCount() {
        return deviceInfoPages.length + widgetPages.length;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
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
        // Hashes only id; this stays consistent with equals because equal templates always share
        // an id.
        return Objects.hash(id);
    }

    public boolean isBlueprint() {
        return isBlueprint;
    }

    /**
     * A template counts as changed once it has a non-empty name, any non-null data stream whose
     * isNotEmpty is true, or at least one widget; a freshly built template returns false.
     */
    public boolean isChanged() {
        if (!TextUtils.isEmpty(name)) {
            return true;
        }

        if (dataStreams != null) {
            for (DataStream dataStream : dataStreams) {
                if (dataStream != null && dataStream.isNotEmpty()) {
                    return true;
                }
            }
        }

        return widgets.size() != 0;
    }

    public void init() {
    }

    /**
     * Each array is rebuilt from the pages its filter accepts, so the old array is left untouched.
     * A WELCOME page is cleared regardless of pageId, and any other type is ignored.
     */
    public void removePage(PageType pageType, int pageId) {
        if (pageType == PageType.DEVICE_INFO_TAB) {
            deviceInfoPages = Arrays.stream(deviceInfoPages).filter(new TilePageIdFilter(pageId)).toArray(Page[]::new);
        } else if (pageType == PageType.WIDGET) {
            widgetPages = Arrays.stream(widgetPages).filter(new TilePageFlagFilter(pageId)).toArray(Page[]::new);
        } else if (pageType == PageType.WELCOME) {
            welcomePage = null;
        }
    }

    public void setBlueprint(boolean blueprint) {
        isBlueprint = blueprint;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public abstract void setTileColor(int color);

    /**
     * Replaces the array reference without checking its length against dataStreamCount, which
     * changes which branch copyBaseSettings takes.
     */
    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }


    public void setId(long id) {
        this.id = id;
    }

    /**
     * The int overload widens to long, so both overloads store the same value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    /**
     * Reports a change when the mode differs, when the data stream counts differ, or when any slot
     * where both streams are non-null holds different ids; for example, ids 5 and 7 in slot 0 give
     * true. If either array is null, only the mode is compared.
     */
    public boolean isChanged(TileTemplate newTile) {
        if (mode != newTile.mode) {
            return true;
        }

        if (dataStreams != null && newTile.dataStreams != null) {
            if (dataStreams.length != newTile.dataStreams.length) {
                return true;
            }
            for (int i = 0; i < dataStreams.length; i++) {
                if (dataStreams[i] != null
                        && newTile.dataStreams[i] != null
                        && newTile.dataStreams[i].getId() != dataStreams[i].getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setWelcomePage(Page welcomePage) {
        this.welcomePage = welcomePage;
    }

    public void setWidgetDataStreams(WidgetDataStream[] widgetDataStreams) {
        this.widgetDataStreams = widgetDataStreams;
    }

    /**
     * Going through getHeader means a missing header is created first and then updated in place.
     */
    public void updateHeader(Header newHeader) {
        Header header = getHeader();
        header.update(newHeader);
    }

    /**
     * A WELCOME page is replaced by reference. Otherwise the matching page is updated in place
     * through copy, so the array keeps its identity, and a page whose id is not found is not
     * added.
     */
    public void updatePage(PageType type, Page newPage) {
        if (type == PageType.WELCOME) {
            this.welcomePage = newPage;
            return;
        }
        // As in getPage, any type other than DEVICE_INFO_TAB uses the widget pages.
        Page[] pages = type == PageType.DEVICE_INFO_TAB ? deviceInfoPages : widgetPages;

        int id = newPage.getId();
        for (Page page : pages) {
            if (page.getId() == id) {
                page.copy(newPage);
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Fields not in the parcel
     * keep their initializer values: empty page arrays, a new widget list and
     * WidgetDataStream.EMPTY, with header, info and welcome page left null.
     */
    protected TileTemplate(Parcel in) {
        this.id = in.readLong();
        this.templateId = in.readString();
        this.productId = in.readInt();
        this.name = in.readString();

        int tmpMode = in.readInt();
        // Enums travel as ordinals with -1 for null, so reordering TileMode or Interaction changes
        // how existing parcels decode.
        this.mode = tmpMode == -1 ? null : TileMode.values()[tmpMode];

        this.dataStreamCount = in.readInt();

        this.boardType = in.readString();
        int tmpInteraction = in.readInt();
        this.interaction = tmpInteraction == -1 ? null : Interaction.values()[tmpInteraction];
        this.iconName = in.readString();
        this.columns = in.readInt();

        // A length of 0 or -1 leaves dataStreams null, so an empty array written out comes back as
        // null; getDataStreams later turns it into EMPTY.
        int len = in.readInt();
        if (len > 0) {
            this.dataStreams = new DataStream[len];
            for (int i = 0; i < len; i++) {
                this.dataStreams[i] = in.readParcelable(DataStream.class.getClassLoader());
            }
        }
        // Read through ParcelUtils to match the ParcelUtils.writeBoolean call in writeToParcel.
        this.isBlueprint = ParcelUtils.readBoolean(in);
        this.productImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.templateId);
        dest.writeInt(this.productId);
        dest.writeString(this.name);
        // A null enum is written as -1, which the Parcel constructor turns back into null.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeInt(this.dataStreamCount);
        dest.writeString(this.boardType);
        dest.writeInt(this.interaction == null ? -1 : this.interaction.ordinal());
        dest.writeString(this.iconName);
        dest.writeInt(this.columns);

        // A null array is marked with -1 and a real array with its length followed by each stream,
        // which may itself be null.
        if (dataStreams == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(dataStreams.length);
            for (DataStream dataStream : dataStreams) {
                dest.writeParcelable(dataStream, flags);
            }
        }

        ParcelUtils.writeBoolean(dest, isBlueprint);
        dest.writeString(productImage);
    }

}
