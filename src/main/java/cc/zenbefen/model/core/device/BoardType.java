/*
 * Lists board kinds, each with a display label, and maps a label string back to its constant,
 * falling back to Other.
 */
package cc.zenbefen.model.core.device;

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

    public final String label;

    BoardType(String label) {
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive on the label, e.g. "ESP32" gives ESP32 but "esp32"
     * gives Other; a null argument matches nothing and also gives Other.
     */
    public static BoardType find(String boardType) {
        for (BoardType targetType : BoardType.values()) {
            if (targetType.label.equals(boardType)) {
                return targetType;
            }
        }
        return BoardType.Other;
    }
}
