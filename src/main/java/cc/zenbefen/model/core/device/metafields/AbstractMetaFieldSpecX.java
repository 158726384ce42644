/*
 * Abstract class with an empty body and no declared members.
 */
package cc.zenbefen.model.core.device.metafields;

public abstract class AbstractMetaFieldSpecX {
	
}
