/*
 * Lists the plan tiers and derives each tier's device count, user count and plan group by
 * switching over the constant.
 */
package cc.zenbefen.model.core.billing;

import cc.zenbefen.model.additional.PlanGroup;

public enum PlanType {
    FREE,
    PLUS,
    PLUS_20,//20 devices plan
    PRO,
    PRO_100,//100 devices plan
    PRO_500,//500 device plan
    DEVICE_PURCHASE;

    /**
     * DEVICE_PURCHASE falls to the default, so it reports zero devices and zero users.
     */
    public int getDeviceCount() {
        return switch (this) {
            case PLUS -> 10;
            case PLUS_20 -> 20;
            case PRO -> 40;
            case PRO_100 -> 100;
            case PRO_500 -> 500;
            case FREE -> 2;
            default -> 0;
        };
    }

    /**
     * PLUS_20 raises the device count to 20 but keeps the PLUS user count of 10.
     */
    public int getUserCount() {
        return switch (this) {
            case PLUS -> 10;
            case PLUS_20 -> 10;
            case PRO -> 40;
            case PRO_100 -> 100;
            case PRO_500 -> 500;
            case FREE -> 5;
            default -> 0;
        };
    }

    /**
     * FREE and DEVICE_PURCHASE both fall to the FREE group.
     */
    public PlanGroup getPlanGroup() {
        return switch (this) {
            case PLUS, PLUS_20 -> PlanGroup.PLUS;
            case PRO, PRO_100, PRO_500 -> PlanGroup.PRO;
            default -> PlanGroup.FREE;
        };
    }
}
