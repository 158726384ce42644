/*
 * A mutable holder of firmware and board details with public fields. The copy constructor and
 * copy() both overwrite all eight fields from another instance.
 */
package com.zenbefen.android.model.device;

public class HardwareInfo {

    /** firmware version */
    public String version;
    /** zenbefen version */
    public String zenbefenVersion;
    /** name of the board */
    public String boardType;
    public String fwType;
    public String build;
    public String templateId;
    public int heartbeatInterval;
    public int buffIn;

    public HardwareInfo() {
    }

    public HardwareInfo(HardwareInfo info) {
        copy(info);
    }

    /**
     * Assigns field by field. Passing null throws NullPointerException on the first read.
     */
    public void copy(HardwareInfo info) {
        this.version = info.version;
        this.zenbefenVersion = info.zenbefenVersion;
        this.boardType = info.boardType;
        this.fwType = info.fwType;
        this.build = info.build;
        this.templateId = info.templateId;
        this.heartbeatInterval = info.heartbeatInterval;
        this.buffIn = info.buffIn;
    }
}
