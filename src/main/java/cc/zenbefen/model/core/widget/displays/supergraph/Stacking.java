/*
 * Lists three stacking modes, each holding one title resource id that getTitleResId returns; no
 * other behavior is attached.
 */
package cc.zenbefen.model.core.widget.displays.supergraph;

import app.resources5.ResourceIds;

public enum Stacking {
    NO_STACKING(ResourceIds.stacking_no_stacking_title),
    STACK(ResourceIds.stacking_stack_title),
    STACK_100(ResourceIds.stacking_stack_100_title);

    private final int titleResId;

    Stacking(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
