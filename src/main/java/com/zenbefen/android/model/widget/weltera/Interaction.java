/*
 * Lists three interaction modes, two preset arrays of allowed modes, and a title resource id for
 * each mode.
 */
package com.zenbefen.android.model.widget.weltera;

import h8.k_2;

public enum Interaction {
    BUTTON,
    PAGE,
    STEP;

    static final Interaction[] BUTTON_INTERACTION = new Interaction[]{PAGE, BUTTON};
    static final Interaction[] DIMMER_INTERACTION = new Interaction[]{PAGE, BUTTON, STEP};

    /**
     * PAGE takes the default branch.
     */
    public int getModeTitleResId() {
        switch (this) {
            case BUTTON:
                return k_2.N0;
            case STEP:
                return k_2.P0;
            default:
                return k_2.O0;
        }
    }
}
