/*
 * Empty abstract class; it declares no members and no supertype.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

public abstract class DeviceTileMarkerF {
}
