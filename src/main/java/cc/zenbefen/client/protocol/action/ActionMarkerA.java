/*
 * Empty abstract base with only a public no-argument constructor.
 */
package cc.zenbefen.client.protocol.action;

public abstract class ActionMarkerA {
    public ActionMarkerA() {
        //Empty
    }
}
