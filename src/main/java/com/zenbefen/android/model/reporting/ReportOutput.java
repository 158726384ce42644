package com.zenbefen.android.model.reporting;

/**
 * Output layouts for report files; Report defaults to CSV_FILE_PER_DEVICE_PER_PIN.
 */
public enum ReportOutput {

        EXCEL_TAB_PER_DEVICE,
        CSV_FILE_PER_DEVICE_PER_PIN,
        CSV_FILE_PER_DEVICE,
        MERGED_CSV;

}
