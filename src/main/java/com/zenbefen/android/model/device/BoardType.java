package com.zenbefen.android.model.device;

/** Supported board types */
public enum BoardType {

    Arduino("Arduino"),
    BBC_Microbit("BBC Micro:bit"),
    ESP32("ESP32"),
    ESP8266("ESP8266"),
    Lantronix_Fox_3("Lantronix Fox 3"),
    Microduino("Microduino"),
    Onion_Omega("Onion Omega"),
    Particle("Particle"),
    Pycom_WiPy("Pycom WiPy"),
    Raspberry_Pi("Raspberry Pi"),
    Seeed_Wio_Terminal("Seeed Wio Terminal"),
    SparkFun_Zenbefen_Board("SparkFun Zenbefen Board"),
    Teensy("Teensy"),
    TinyDuino("TinyDuino"),
    Other("Other");

    /** Board label */
    public final String label;

    BoardType(String label) {
        this.label = label;
    }

    /**
     * Find board by label
     * @param label Board label
     * @return Board if found else Other
     */
    public static BoardType find(String label) {
        // Matches the display label exactly and case-sensitively, not the constant name; "BBC
        // Micro:bit" finds BBC_Microbit, but "BBC_Microbit" does not.
        for (BoardType boardType : BoardType.values()) {
            if (boardType.label.equals(label)) {
                return boardType;
            }
        }
        // Unknown or null labels fall back to Other.
        return Other;
    }

}
