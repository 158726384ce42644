/*
 * Describes one page: its id, name, url, welcome page type, root and sub viewer arrays, widgets
 * and widget datastreams. It can be passed between Android components as a Parcelable. Equality
 * and hashing use only the id, so two pages with the same id are equal whatever else differs. The
 * parcel carries id, name, both viewer arrays as Serializable objects, url and the type's ordinal.
 * widgets and widgetDataStreams are neither parceled nor copied by the copy constructor, so in
 * both cases they start from their defaults.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.WelcomePageType;

import annotation.FieldAnnotation;

import java.util.Arrays;

public class Page implements Parcelable {

    /**
     * A zero-length array has no elements to change, so this one instance serves as the default
     * for both viewer fields on every page.
     */
    private static final PageViewer[] EMPTY_VIEWERS_IDS = new PageViewer[0];

    private int id;
    private String name;
    private String url;
    private WelcomePageType welcomePageType;

    @FieldAnnotation
    private WidgetList widgets = new WidgetList();
    @FieldAnnotation
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;

    private PageViewer[] rootViewers = EMPTY_VIEWERS_IDS;
    private PageViewer[] subViewers = EMPTY_VIEWERS_IDS;

    public Page() {
    }

    public Page(int id) {
        this.id = id;
    }

    public Page(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Page(int id, String name, WelcomePageType type, String url) {
        this.id = id;
        this.name = name;
        this.welcomePageType = type;
        this.url = url;
    }

    /**
     * Stores the given arrays as they are, without copying; the copy constructor later reads their
     * length.
     */
    public Page(int id, String name, PageViewer[] rootViewers, PageViewer[] subViewers) {
        this.id = id;
        this.name = name;
        this.rootViewers = rootViewers;
        this.subViewers = subViewers;
    }

    /**
     * The source's rootViewers and subViewers must be non-null, because their lengths are read.
     */
    public Page(Page srcPage) {
        this.id = srcPage.id;
        this.name = srcPage.name;
        // Arrays.copyOf makes new arrays, so later array changes on one page do not affect the
        // other, although the PageViewer elements are shared.
        this.rootViewers = Arrays.copyOf(srcPage.rootViewers, srcPage.rootViewers.length);
        this.subViewers = Arrays.copyOf(srcPage.subViewers, srcPage.subViewers.length);
        this.url = srcPage.url;
        this.welcomePageType = srcPage.welcomePageType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Page page = (Page) object;

        // Only id decides equality, which keeps it consistent with hashCode returning id.
        return id == page.id;
    }

    public int getId() {
        return id;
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
        return id;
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

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Each viewer array goes through Java serialization and is cast back to PageViewer[] when
        // read. The reads must follow this same order.
        dest.writeSerializable(this.rootViewers);
        dest.writeSerializable(this.subViewers);
        dest.writeString(this.url);
        // -1 stands for a null type; the reader treats any negative value as null and uses any
        // other value as an index into values().
        dest.writeInt(this.welcomePageType == null ? -1 : this.welcomePageType.ordinal());
    }

    protected Page(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.rootViewers = (PageViewer[]) in.readSerializable();
        this.subViewers = (PageViewer[]) in.readSerializable();
        this.url = in.readString();
        int ordinal = in.readInt();
        if (ordinal >= 0) {
            this.welcomePageType = WelcomePageType.values()[ordinal];
        } else {
            this.welcomePageType = null;
        }
    }

    /**
     * Required by Parcelable; it rebuilds pages through the protected Parcel constructor.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

}
