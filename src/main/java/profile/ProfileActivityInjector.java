package profile;

import cc.zenbefen.profile.activity.ProfileActivity;

/**
 * Fills the dependency fields of a ProfileActivity passed to inject (the injector its Hilt base,
 * ProfileActivityBase, casts the component to).
 */
public interface ProfileActivityInjector {
    void inject(ProfileActivity activity);
}
