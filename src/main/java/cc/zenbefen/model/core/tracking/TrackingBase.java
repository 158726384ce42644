/*
 * Empty abstract type: it declares no fields, methods or constructors.
 */
package cc.zenbefen.model.core.tracking;

public abstract class TrackingBase {
}
