/*
 * Enumerates graph drawing styles, each pairing a title resource id with an icon-text resource id.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import app.resources5.ResourceIds;

/**
 * Constant ordinals are written to Parcels by GraphDataStream, so reordering constants changes how
 * stored data is read back.
 */
public enum GraphType {
    LINE(ResourceIds.graph_type_line_title, ResourceIds.graph_type_line_icon_text),
    FILLED_LINE(ResourceIds.graph_type_filled_line_title, ResourceIds.graph_type_filled_line_icon_text),
    STEPLINE(ResourceIds.graph_type_stepline_title, ResourceIds.graph_type_stepline_icon_text),
    BAR(ResourceIds.graph_type_bar_title, ResourceIds.graph_type_bar_icon_text),
    BINARY(ResourceIds.graph_type_binary_title, ResourceIds.graph_type_binary_icon_text);

    private final int iconTextResId;
    private final int titleResId;

    /**
     * Takes the title id first, although the fields are declared in the opposite order.
     */
    GraphType(int titleResId, int iconTextResId) {
        this.titleResId = titleResId;
        this.iconTextResId = iconTextResId;
    }

    public int getIconTextResId() {
        return iconTextResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
