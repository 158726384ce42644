/*
 * Names where a terminal line came from; TerminalMessage parcels it by ordinal.
 */
package cc.zenbefen.model.core.widget.displays.terminal;

public enum TerminalMessageType {

    HARDWARE,
    USER_INPUT,
    HTTP

}
