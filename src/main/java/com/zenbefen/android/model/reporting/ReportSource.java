package com.zenbefen.android.model.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.PinType;
import com.zenbefen.android.model.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.reporting.sources.TileTemplateReportSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for a report's data source, holding a Type tag and an editable list of
 * ReportDataStream entries, while subclasses supply the device ids. Type turns a name into a
 * constant and maps each constant to its subclass, falling back to TILE_TEMPLATE. The static copy
 * and the copy constructor build deep copies of the stream lists. Parcels carry the type ordinal
 * followed by the typed stream list.
 */
public abstract class ReportSource implements Parcelable {

    public enum Type {

        TILE_TEMPLATE, DEVICE;

        /**
         * Compares against each constant's exact name, case-sensitive; null or unknown names yield
         * TILE_TEMPLATE.
         */
        public static Type find(String name) {
            for (Type type : Type.values()) {
                if (type.toString().equals(name)) {
                    return type;
                }
            }
            return TILE_TEMPLATE;
        }

        /**
         * Every type other than DEVICE maps to TileTemplateReportSource.
         */
        public Class<? extends ReportSource> getReportSourceClass() {
            switch (this) {
                case DEVICE:
                    return DeviceReportSource.class;
                default:
                    return TileTemplateReportSource.class;
            }
        }

    }

    /**
     * Copies only the two known subclasses through their copy constructors; entries of any other
     * class, and null entries, are skipped, so the result can be shorter than source.
     */
    public static ArrayList<ReportSource> copy(List<ReportSource> source) {
        ArrayList<ReportSource> target = new ArrayList<>(source.size());
        for (ReportSource profileSource : source) {
            if (profileSource instanceof TileTemplateReportSource) {
                target.add(new TileTemplateReportSource((TileTemplateReportSource) profileSource));
            } else if (profileSource instanceof DeviceReportSource) {
                target.add(new DeviceReportSource((DeviceReportSource) profileSource));
            }
        }
        return target;
    }

    private Type type;

    private ArrayList<ReportDataStream> reportDataStreams = new ArrayList<>();

    protected ReportSource(Type type) {
        this.type = type;
    }

    /**
     * Shares the enum tag but gives this source its own copies of the data streams.
     */
    public ReportSource(ReportSource reportSource) {
        this.type = reportSource.type;
        reportDataStreams.addAll(ReportDataStream.copy(reportSource.getDataStreams()));
    }

    public abstract int[] getDeviceIds();

    public abstract void setDeviceIds(int[] deviceIds);

    /**
     * Linear search for the first stream whose index and type both match, null type matching null;
     * returns null when none does.
     */
    public ReportDataStream find(int pinIndex, PinType pinType) {
        for (ReportDataStream reportDataStream : reportDataStreams) {
            if (reportDataStream.pinIndex == pinIndex && reportDataStream.pinType == pinType) {
                return reportDataStream;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers' changes alter this source directly.
     */
    public ArrayList<ReportDataStream> getDataStreams() {
        return reportDataStreams;
    }

    public int getSelectedDataStreamsCount() {
        int count = 0;
        for (ReportDataStream reportDataStream : reportDataStreams) {
            if (reportDataStream.isSelected) {
                count++;
            }
        }
        return count;
    }

    public Type getType() {
        return type;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeTypedList(this.reportDataStreams);
    }

    protected ReportSource(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.reportDataStreams = in.createTypedArrayList(ReportDataStream.CREATOR);
    }

}
