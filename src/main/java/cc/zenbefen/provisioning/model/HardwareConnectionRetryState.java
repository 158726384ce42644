/*
 * Defines source-only int constants for what follows a hardware connection retry: nothing,
 * starting a firmware update or pushing the configuration. A Companion singleton repeats the same
 * values.
 */
package cc.zenbefen.provisioning.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HardwareConnectionRetryState {

    int NONE = 0;
    int RETRY_AND_START_FIRMWARE_UPDATE = 1;
    int RETRY_AND_PUSH_CONFIG = 2;

    Companion companion = Companion.INSTANCE;

    /**
     * Mirrors the annotation's constants as static finals, so both sets must be changed together.
     */
    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public static final int NONE = 0;
        public static final int RETRY_AND_START_FIRMWARE_UPDATE = 1;
        public static final int RETRY_AND_PUSH_CONFIG = 2;
    }
}
