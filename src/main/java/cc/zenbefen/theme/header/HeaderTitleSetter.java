/*
 * Declares a single method for setting a header's title text.
 */
package cc.zenbefen.theme.header;

public interface HeaderTitleSetter {

    void setTitle(CharSequence title);
}
