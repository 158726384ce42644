/*
 * Read-only holder that pairs a billing Plan with total device and user counts. Only getters are
 * declared, and the code here never assigns the fields.
 */
package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.billing.Plan;

public class PlanWithCountersDTO {

    private Plan plan;
    private int totalDevicesCount;
    private int totalUsersCount;

    public Plan getPlan() {
        return plan;
    }

    public int getTotalDevicesCount() {
        return totalDevicesCount;
    }

    public int getTotalUsersCount() {
        return totalUsersCount;
    }
}
