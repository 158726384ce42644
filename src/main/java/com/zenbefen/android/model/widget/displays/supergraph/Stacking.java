/*
 * Lists three stacking modes, each with a title resource id returned by getTitleResId.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import h8.k_2;

public enum Stacking {
    NO_STACKING(k_2.Y1),
    STACK(k_2.Z1),
    STACK_100(k_2.a2);

    private final int titleResId;

    Stacking(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
