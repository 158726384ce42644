package orglocation;

import cc.zenbefen.orglocation.activity.SelectLocationOnMapActivity;

/**
 * Injects the members of a {@link SelectLocationOnMapActivity}; SelectLocationOnMapActivityBase
 * casts the activity component to it.
 */
public interface SelectLocationOnMapActivityInjector {
    void inject(SelectLocationOnMapActivity selectLocationOnMapActivity);
}
