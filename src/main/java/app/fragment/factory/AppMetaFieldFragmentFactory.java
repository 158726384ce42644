/*
 * Builds a Fragment for an AppMetaField. A static helper fills in a default for the boolean
 * argument when the caller's mask marks it as omitted.
 */
package app.fragment.factory;

import app.meta.AppMetaField;

import androidx.fragment.app.Fragment;

public interface AppMetaFieldFragmentFactory {

    abstract class AppMetaFieldFragmentDefaults {
        // Bit 2 of the mask means the flag was not passed and defaults to true.
        public static Fragment createAppMetaFieldFragment(AppMetaFieldFragmentFactory appMetaFieldFragmentFactory, AppMetaField appMetaField, boolean flag, int mask, Object handler) {
            // A non-null handler is rejected before anything else, so callers must pass null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createAppMetaFieldFragment");
            }
            // For example, mask 2 or 3 forces flag to true whatever was passed, while mask 0 or 1
            // keeps the passed value.
            if ((mask & 2) != 0) {
                flag = true;
            }
            return appMetaFieldFragmentFactory.createAppMetaFieldFragment(appMetaField, flag);
        }
    }

    Fragment createAppMetaFieldFragment(AppMetaField appMetaField, boolean flag);
}
