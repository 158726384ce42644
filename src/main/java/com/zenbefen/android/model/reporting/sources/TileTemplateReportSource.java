/*
 * Represents a report source of type TILE_TEMPLATE, identified by a template id, with an optional
 * array of device ids. Identity rests only on the template id: equals and hashCode ignore the
 * device ids, and find picks a source out of a mixed list by that id. Parcelling writes the
 * parent's fields, then the template id, then the id array, and the Parcel constructor reads them
 * back in that same order.
 */
package com.zenbefen.android.model.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportSource;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class TileTemplateReportSource extends ReportSource {

    private int[] deviceIds;
    private int templateId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TileTemplateReportSource that = (TileTemplateReportSource) obj;
        // Two sources with the same template id but different device ids compare equal.
        return this.templateId == that.templateId;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals, which compares only
        // templateId.
        return templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public int[] getDeviceIds() {
        return deviceIds;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.templateId);
        dest.writeIntArray(this.deviceIds);
    }

    public TileTemplateReportSource() {
        super(Type.TILE_TEMPLATE);
    }

    public TileTemplateReportSource(int templateId) {
        super(Type.TILE_TEMPLATE);
        this.templateId = templateId;
    }

    public TileTemplateReportSource(TileTemplateReportSource source) {
        super(source);
        this.templateId = source.templateId;
        // The array is cloned so that later edits to one source's ids leave the other's alone; a
        // null array stays null.
        this.deviceIds = ArrayUtils.clone(source.deviceIds);
    }

    private TileTemplateReportSource(Parcel in) {
        super(in);
        this.templateId = in.readInt();
        this.deviceIds = in.createIntArray();
    }

    public static final Parcelable.Creator<TileTemplateReportSource> CREATOR = new Parcelable.Creator<TileTemplateReportSource>() {
        @Override
        public TileTemplateReportSource createFromParcel(Parcel source) {
            return new TileTemplateReportSource(source);
        }

        @Override
        public TileTemplateReportSource[] newArray(int size) {
            return new TileTemplateReportSource[size];
        }
    };

    /**
     * Scans the list in order, skips entries of any other class, and returns the first match; it
     * returns null when nothing matches, including for an empty list.
     */
    public static TileTemplateReportSource find(List<ReportSource> sources, int templateId) {
        for (ReportSource item : sources) {
            if (item instanceof TileTemplateReportSource) {
                TileTemplateReportSource source = (TileTemplateReportSource) item;
                if (templateId == source.getTemplateId()) {
                    return source;
                }
            }
        }
        return null;
    }
}
