/*
 * Defines source-only int constants for the phases of a hardware connection: the start, a
 * connection that takes too long and getting information. A Companion singleton repeats the same
 * values.
 */
package cc.zenbefen.provisioning.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HardwareConnectionState {

    int CONNECTION_START = 0;
    int CONNECTION_TOO_LONG = 1;
    int GETTING_INFO = 2;

    Companion companion = Companion.INSTANCE;

    /**
     * Mirrors the annotation's constants as static finals, so both sets must be changed together.
     */
    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public static final int CONNECTION_START = 0;
        public static final int CONNECTION_TOO_LONG = 1;
        public static final int GETTING_INFO = 2;
    }
}
