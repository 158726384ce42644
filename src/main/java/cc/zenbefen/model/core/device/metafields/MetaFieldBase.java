/*
 * Declares an empty abstract class with no members, so it gives subclasses no state or behaviour.
 */
package cc.zenbefen.model.core.device.metafields;

public abstract class MetaFieldBase {

}
