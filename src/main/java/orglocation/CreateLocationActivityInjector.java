package orglocation;

import cc.zenbefen.orglocation.activity.CreateLocationActivity;

/**
 * Injects the members of a {@link CreateLocationActivity}; CreateLocationActivityBase casts the
 * activity component to it.
 */
public interface CreateLocationActivityInjector {
    void inject(CreateLocationActivity createLocationActivity);
}
