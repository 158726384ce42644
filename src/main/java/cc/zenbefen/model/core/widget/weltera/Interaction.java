/*
 * Lists three interaction kinds and two fixed subsets, the dimmer one adding STEP, and maps each
 * kind to a title resource id, with PAGE taking the fallback.
 */
package cc.zenbefen.model.core.widget.weltera;

import app.resources5.ResourceIds;

public enum Interaction {
    BUTTON, PAGE, STEP;

    public static final Interaction[] BUTTON_INTERACTION = {BUTTON, PAGE};
    public static final Interaction[] DIMMER_INTERACTION = {BUTTON, STEP, PAGE};

    public int getModeTitleResId() {
        switch (this) {
            case BUTTON:
                return ResourceIds.interactionButtonTitle;
            case STEP:
                return ResourceIds.interactionStepTitle;
        }
        return ResourceIds.interactionPageTitle;
    }

}
