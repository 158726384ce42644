/*
 * A final class with no members.
 */
package cc.zenbefen.themes.styles.settings;

public final class TimeInputSettingsStyle {

}
