package blueprints;

import cc.zenbefen.blueprints.activity.BlueprintActivity;

/**
 * Injects the blueprint catalog screen; its Hilt base, BlueprintBaseActivity, casts the activity
 * component to this.
 */
public interface BlueprintInjector {
    void inject(BlueprintActivity activity);
}
