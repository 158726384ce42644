package com.zenbefen.android.model.reporting;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Mutable settings for one report: name, schedule type, recipients, data sources, granularity,
 * output layout, timestamp format and zone name, plus run bookkeeping. New instances default to
 * minute granularity, one CSV file per device per pin, and the ISO_SIMPLE format. containsDevice
 * searches the sources' device ids, and refresh overwrites this report's state from another
 * instance with the same id.
 */
public class Report {

    public static final int MAX_RECIPIENTS = 5;

    private String name;
    private ReportType reportType;
    /**
     * Holds every recipient in one string; ReportingSettings defines a comma as
     * RECIPIENT_SEPARATOR.
     */
    private String recipients;

    private ArrayList<ReportSource> reportSources = new ArrayList<>();

    private ReportingGranularity granularityType = ReportingGranularity.MINUTE;
    private ReportOutput reportOutput = ReportOutput.CSV_FILE_PER_DEVICE_PER_PIN;

    /**
     * Both stay 0 until set, and within this class they change only through refresh.
     */
    private long nextReportAt = 0;
    private long lastReportAt = 0;
    private ReportResult lastRunResult;

    private int id;

    private boolean isActive;
    /**
     * Marked transient, so Java serialization and Gson's default settings leave it out; it reads
     * false again after such a round trip.
     */
    private transient boolean generating = false;

    private String tzName;

    private Format format = Format.ISO_SIMPLE;

    /**
     * ReportingSettings.createReport passes a random id here that no listed report uses; new
     * reports start active.
     */
    public Report(int reportId) {
        this.id = reportId;
        this.isActive = true;
    }

    /**
     * Leaves id at 0 and isActive false, while the other fields keep their initializer defaults.
     */
    public Report() {
    }

    /**
     * Returns true as soon as any source's id array holds deviceId; no sources, or ArrayUtils
     * seeing a null array, yields false.
     */
    public boolean containsDevice(int deviceId) {
        for (ReportSource reportSource : reportSources) {
            if (ArrayUtils.contains(reportSource.getDeviceIds(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    public Format getFormat() {
        return format;
    }

    public ReportingGranularity getGranularityType() {
        return granularityType;
    }

    public int getId() {
        return id;
    }

    public long getLastReportAt() {
        return lastReportAt;
    }

    public ReportResult getLastRunResult() {
        return lastRunResult;
    }

    public String getName() {
        return name;
    }

    public long getNextReportAt() {
        return nextReportAt;
    }

    public String getRecipients() {
        return recipients;
    }

    public ReportOutput getReportOutput() {
        return reportOutput;
    }

    public ArrayList<ReportSource> getReportSources() {
        return reportSources;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getTzName() {
        return tzName;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isGenerating() {
        return generating;
    }

    /**
     * A report with a different id is ignored, so this is a no-op unless both describe the same
     * report; id itself is never changed.
     */
    public void refresh(Report other) {
        if (this.id != other.id) {
            return;
        }

        this.name = other.name;
        // Assigns the other report's list itself, so both reports then share and mutate one list
        // of sources.
        this.reportSources = other.reportSources;
        this.reportType = other.reportType;
        this.recipients = other.recipients;

        this.granularityType = other.granularityType;
        this.isActive = other.isActive;

        this.tzName = other.tzName;
        this.reportOutput = other.reportOutput;

        this.nextReportAt = other.nextReportAt;
        this.lastReportAt = other.lastReportAt;

        this.lastRunResult = other.lastRunResult;
        this.format = other.format;

        // The generating flag is copied as well, even though it is transient.
        this.generating = other.generating;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setGenerating(boolean generating) {
        this.generating = generating;
    }

    public void setGranularityType(ReportingGranularity granularityType) {
        this.granularityType = granularityType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setReportOutput(ReportOutput reportOutput) {
        this.reportOutput = reportOutput;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }
}
