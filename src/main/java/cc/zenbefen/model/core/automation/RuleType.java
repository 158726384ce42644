/*
 * Lists the kinds of automation rule and maps each one to UI resource ids for its title,
 * description and icon. Each lookup switches on the constant, and DS is handled by the default
 * branch. isLimitPeriodRequired is true only for DS.
 */
package cc.zenbefen.model.core.automation;

import app.resources5.ResourceIds;

public enum RuleType {

    SUNSET,
    TIME,
    DS,
    SCENE;

    public int getDescription() {
        switch (this) {
            case SUNSET:
                return ResourceIds.ruleSunsetDescription;
            case TIME:
                return ResourceIds.ruleTimeDescription;
            case SCENE:
                return ResourceIds.ruleSceneDescription;
            // DS reaches this default branch, so any constant added later would also get the
            // data-stream resources unless it is given its own case.
            default:
                return ResourceIds.ruleDataStreamDescription;
        }
    }

    public int getIcon() {
        switch (this) {
            case SUNSET:
                return ResourceIds.ruleSunsetIcon;
            case TIME:
                return ResourceIds.ruleTimeIcon;
            case SCENE:
                return ResourceIds.ruleSceneIcon;
            default:
                return ResourceIds.ruleDataStreamIcon;
        }
    }

    public int getTitle() {
        switch (this) {
            case SUNSET:
                return ResourceIds.ruleSunsetTitle;
            case TIME:
                return ResourceIds.ruleTimeTitle;
            case SCENE:
                return ResourceIds.ruleSceneTitle;
            default:
                return ResourceIds.ruleDataStreamTitle;
        }
    }

    /**
     * Reference comparison is enough here because enum constants are singletons.
     */
    public boolean isLimitPeriodRequired() {
        return DS == this;
    }

}
