/*
 * Declares an empty abstract class with no fields or methods; it can only be extended.
 */
package cc.zenbefen.model.core.automation;

public abstract class AutomationMarkerA {

}
