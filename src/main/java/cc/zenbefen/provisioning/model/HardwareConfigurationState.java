/*
 * Defines source-only int constants for the provisioning steps of requesting the board
 * configuration, connecting to the server and checking device availability, with the same values
 * repeated on a Companion singleton.
 */
package cc.zenbefen.provisioning.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HardwareConfigurationState {

    int BOARD_CONFIG_REQUEST = 0;
    int SERVER_CONNECTION = 1;
    int DEVICE_AVAILABILITY = 2;

    Companion companion = Companion.INSTANCE;

    /**
     * Mirrors the annotation's constants as static finals, so both sets must be changed together.
     */
    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public static final int BOARD_CONFIG_REQUEST = 0;
        public static final int SERVER_CONNECTION = 1;
        public static final int DEVICE_AVAILABILITY = 2;
    }

}
