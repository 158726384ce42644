/*
 * Choices for how a stream's y axis is ranged, each mapped to a string resource for display.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import h8.R;

public enum YAxisScale {
    AUTO,
    MINMAX,
    HEIGHT,
    DELTA,
    UNSET;

    public int getScaleDescription() {
        // UNSET has no case of its own and falls to default, so it shows the AUTO text.
        switch (this) {
            default:
            case AUTO:
                return R.string.auto_scale;
            case MINMAX:
                return R.string.min_max_scale;
            case HEIGHT:
                return R.string.height_scale;
            case DELTA:
                return R.string.delta_scale;
        }
    }
}
