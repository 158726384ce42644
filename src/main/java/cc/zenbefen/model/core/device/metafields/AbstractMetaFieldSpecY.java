/*
 * Declares an abstract class that adds no fields or methods.
 */
package cc.zenbefen.model.core.device.metafields;

public abstract class AbstractMetaFieldSpecY {
	
}
