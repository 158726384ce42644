package fte;

import app.fte.FirstTimeExperienceDialog;

/**
 * Fills the dependency fields of a FirstTimeExperienceDialog passed to inject (the injector its
 * Hilt base, app.fte.PlanTier, casts the component to).
 */
public interface FragmentInjector {
    void injectFirstTimeExperienceDialog(FirstTimeExperienceDialog dialog);
}
