/*
 * Helper contract for an input field: reports enabled state and current text, transforms strings,
 * and styles a ZenbefenTextInputLayout.
 */
package app.setup;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

public interface TextInputHelper {
    boolean isEnabled();

    String translate(String textFromVariable);

    void applyStyle(ZenbefenTextInputLayout requiredInput);

    String sanitize(String textFromVariable);

    String getCurrentText();

    String expand(String textFromVariable);
}
