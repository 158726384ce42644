/*
 * Lists connection kinds. Each constant holds an int taken from a k_2 field, and getTitleResId
 * returns it.
 */
package com.zenbefen.android.model.device;

import h8.k_2;

/** Connection types */
public enum ConnectionType {
    ETHERNET(k_2.s),
    WI_FI(k_2.v),
    USB(k_2.u),
    GSM(k_2.t),
    BLUETOOTH(k_2.r),
    BLE(k_2.q);

    final int titleResId;

    ConnectionType(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
