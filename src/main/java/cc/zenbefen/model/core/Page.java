/*
 * Holds one page's configuration: identity, name, viewer lists, welcome type, url, analytics,
 * header, widgets, data streams and device info. Pages can be built from values, copied with the
 * copy constructor, copy or fullCopy (each carrying a different set of fields), or passed through
 * an Android Parcel. Only id, name, viewers, url, welcome type and analytics go into a parcel, and
 * these are also the fields equals compares. The header is created lazily by getHeader, so
 * updateHeader always has a header to work on.
 */
package cc.zenbefen.model.core;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.device.DeviceDashboardData;
import cc.zenbefen.model.core.enums.PageViewer;
import cc.zenbefen.model.core.enums.WelcomePageType;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.header.Header;

import com.google.gson.annotations.Expose;

import java.util.Objects;

import java.util.Arrays;

/**
 * This class describes a page and its configuration: name, header, viewers and widgets.
 */
public class Page implements Parcelable {

    /**
     * Final, so replacing a page's widgets means clearing and refilling this same list, as
     * fullCopy does; it is never parceled and plays no part in equals.
     */
    @Expose
    private final WidgetList widgets;
    private int id;
    private String name;
    /**
     * These start as empty arrays so the copy paths can read their length; the four-argument
     * constructor and the setters store whatever reference they are given.
     */
    private PageViewer[] rootViewers = new PageViewer[0];
    private PageViewer[] subViewers = new PageViewer[0];
    private WelcomePageType welcomePageType;
    private String url;
    private WidgetAnalytics.InteractionAnalytics analytics;
    @Expose
    private Header header;
    @Expose
    private WidgetDataStream[] widgetDataStreams;
    @Expose
    private DeviceDashboardData info;

    public Page() {
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;
    }

    /**
     * Copies id, name, viewers, url, welcome type, analytics and info into new objects, but starts
     * with an empty widget list, empty data streams and no header; fullCopy brings header and
     * widgets across afterwards.
     */
    public Page(Page page) {
        this.widgets = new WidgetList();
        this.widgetDataStreams = WidgetDataStream.EMPTY;
        this.id = page.id;
        this.name = page.name;
        this.rootViewers = Arrays.copyOf(page.rootViewers, page.rootViewers.length);
        this.subViewers = Arrays.copyOf(page.subViewers, page.subViewers.length);
        this.url = page.url;
        this.welcomePageType = page.welcomePageType;
        if (page.analytics == null) {
            this.analytics = null;
        } else {
            // Analytics is rebuilt from its enabled flag and title, so the copy never shares the
            // source's instance.
            this.analytics = new WidgetAnalytics.InteractionAnalytics(page.analytics.getEnabled(), page.analytics.getTitle());
        }
        this.info = page.info != null ? new DeviceDashboardData(page.info) : null;
    }

    public Page(int id) {
        this.id = id;
        this.widgets = new WidgetList();
        this.widgetDataStreams = WidgetDataStream.EMPTY;
    }

    public Page(int id, String name) {
        this.id = id;
        this.name = name;
        this.widgets = new WidgetList();
        this.widgetDataStreams = WidgetDataStream.EMPTY;
    }

    public Page(int id, String name, PageViewer[] rootViewers, PageViewer[] subViewers) {
        this.id = id;
        this.name = name;
        this.rootViewers = rootViewers;
        this.subViewers = subViewers;
        this.widgets = new WidgetList();
        this.widgetDataStreams = WidgetDataStream.EMPTY;
    }

    public Page(int id, String name, WelcomePageType welcomePageType, String url) {
        this.id = id;
        this.name = name;
        this.widgets = new WidgetList();
        this.widgetDataStreams = WidgetDataStream.EMPTY;
        this.welcomePageType = welcomePageType;
        this.url = url;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; because header, info, widgets
     * and data streams are not in the parcel, a restored page has empty widgets and streams and
     * null header and info.
     */
    protected Page(Parcel in) {
        id = in.readInt();
        name = in.readString();
        rootViewers = (PageViewer[]) in.readSerializable();
        subViewers = (PageViewer[]) in.readSerializable();
        url = in.readString();
        int tmpWelcomePageType = in.readInt();
        // A value of -1 stands for a null type and any other value is an ordinal, so reordering
        // WelcomePageType constants changes what earlier parcels decode to.
        if (tmpWelcomePageType >= 0) {
            welcomePageType = WelcomePageType.values()[tmpWelcomePageType];
        }
        analytics = in.readParcelable(WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        widgets = new WidgetList();
        widgetDataStreams = WidgetDataStream.EMPTY;
    }

    /**
     * Overwrites the descriptive fields but keeps this page's own id, widgets, header, data
     * streams and info; the source's viewer arrays must be non-null because their length is read.
     */
    public void copy(Page page) {
        this.name = page.name;
        this.rootViewers = Arrays.copyOf(page.rootViewers, page.rootViewers.length);
        this.subViewers = Arrays.copyOf(page.subViewers, page.subViewers.length);
        this.url = page.url;
        this.welcomePageType = page.welcomePageType;
        if (page.analytics == null) {
            this.analytics = null;
        } else {
            this.analytics = new WidgetAnalytics.InteractionAnalytics(page.analytics.getEnabled(), page.analytics.getTitle());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Page page = (Page) o;
        // Widgets, header, data streams and info do not affect equality.
        return id == page.id
                && Objects.equals(name, page.name)
                && Arrays.equals(rootViewers, page.rootViewers)
                && Arrays.equals(subViewers, page.subViewers)
                && welcomePageType == page.welcomePageType
                && Objects.equals(url, page.url)
                && Objects.equals(analytics, page.analytics);
    }

    /**
     * Runs copy first, then copies the header and refills the final widget list in place; id and
     * data streams keep their current values.
     */
    public void fullCopy(Page page) {
        copy(page);
        this.header = page.header == null ? null : new Header(page.header);
        this.widgets.clear();
        this.widgets.copy(page.widgets);
        this.info = page.info != null ? new DeviceDashboardData(page.info) : null;
    }

    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Creates an empty Header on first access, so this never returns null, even for a page
     * restored from a parcel.
     */
    public Header getHeader() {
        if (header == null) {
            header = new Header();
        }
        return header;
    }

    public int getId() {
        return id;
    }

    public DeviceDashboardData getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public PageViewer[] getRootViewers() {
        return rootViewers;
    }

    public PageViewer[] getSubViewers() {
        return subViewers;
    }

    public String getUrl() {
        return url;
    }

    public WelcomePageType getWelcomePageType() {
        return welcomePageType;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    @Override
    public int hashCode() {
        // Uses only id, which stays consistent with equals because equal pages share an id; for id
        // 5, Objects.hash gives 31 + 5 = 36.
        return Objects.hash(id);
    }

    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRootViewers(PageViewer[] rootViewers) {
        this.rootViewers = rootViewers;
    }

    public void setSubViewers(PageViewer[] subViewers) {
        this.subViewers = subViewers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWelcomePageType(WelcomePageType welcomePageType) {
        this.welcomePageType = welcomePageType;
    }

    public void setWidgetDataStreams(WidgetDataStream[] widgetDataStreams) {
        this.widgetDataStreams = widgetDataStreams;
    }

    /**
     * Goes through getHeader, so updating a page that has no header first creates an empty one.
     */
    public void updateHeader(Header header) {
        getHeader().update(header);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeSerializable(rootViewers);
        dest.writeSerializable(subViewers);
        dest.writeString(url);
        dest.writeInt(welcomePageType == null ? -1 : welcomePageType.ordinal());
        dest.writeParcelable(analytics, flags);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
