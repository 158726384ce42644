package com.zenbefen.android.model.reporting;

import com.zenbefen.android.model.reporting.sources.TileTemplateReportSource;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Holds all report sources and reports, hands out new reports with random ids unused in the list,
 * and finds sources and reports by device type, template id or report id. set copies the other
 * settings' sources deeply but shares its list of reports.
 */
public class ReportingSettings {

    public static final String RECIPIENT_SEPARATOR = ",";

    /**
     * Gson reads and writes this list under the key "reportSources".
     */
    @SerializedName("reportSources")
    private ArrayList<ReportSource> sources = new ArrayList<>();

    private ArrayList<Report> reports = new ArrayList<>();

    /**
     * Draws random ids and recurses until none of the listed reports uses the one drawn.
     */
    private int generateNewReportId() {
        int id = generateRandomInt();
        for (Report report : reports) {
            if (report.getId() == id) {
                // regenerate if id exists
                return generateNewReportId();
            }
        }
        return id;
    }

    private static int generateRandomInt() {
        Random rand = new Random();
        // A new Random each call yields an id from 0 up to 99999.
        return rand.nextInt(100000);
    }

    /**
     * The new report is not added to reports, so the id is checked only against reports already
     * stored.
     */
    public Report createReport() {
        return new Report(generateNewReportId());
    }

    public ReportSource getDeviceReportSource() {
        for (ReportSource source : sources) {
            if (source.getType() == ReportSource.Type.DEVICE) {
                return source;
            }
        }
        return null;
    }

    public Report getReport(int reportId) {
        for (Report report : reports) {
            if (report.getId() == reportId) {
                return report;
            }
        }
        return null;
    }

    public ReportSource getReportSourceByTemplateId(int templateId) {
        for (ReportSource source : sources) {
            if (source.getType() == ReportSource.Type.TILE_TEMPLATE) {
                // The cast relies on every source tagged TILE_TEMPLATE being a
                // TileTemplateReportSource.
                TileTemplateReportSource tileSource = (TileTemplateReportSource) source;
                if (tileSource.getTemplateId() == templateId) {
                    return source;
                }
            }
        }
        return null;
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    public ArrayList<ReportSource> getSources() {
        return sources;
    }

    /**
     * Removes every report with that id; iterator.remove avoids the
     * ConcurrentModificationException that removing through the list inside the loop would raise.
     */
    public void removeReport(int reportId) {
        Iterator<Report> iterator = reports.iterator();
        while (iterator.hasNext()) {
            Report next = iterator.next();
            if (next.getId() == reportId) {
                iterator.remove();
            }
        }
    }

    public void set(ReportingSettings other) {
        this.sources = ReportSource.copy(other.sources);
        // Assigns the other list itself, so both settings objects then share the same Report
        // objects and list.
        this.reports = other.reports;
    }
}
