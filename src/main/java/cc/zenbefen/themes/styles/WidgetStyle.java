/*
 * Has no fields, and its only member is a public no-argument constructor.
 */
package cc.zenbefen.themes.styles;

public class WidgetStyle {

    public WidgetStyle() {
    }
}
