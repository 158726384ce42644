/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package cc.zenbefen.model.core.widget;

public interface HasThemeSettings {

}
