/*
 * Bundles an array of LogEvent entries with resolved, critical and warning totals, using public
 * fields only.
 */
package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.device.LogEvent;

public class TimelineResponseDTO {

    public LogEvent[] eventList;
    public int totalResolved;
    public int totalCritical;
    public int totalWarning;

}
