package cc.zenbefen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;


import app.test.AppStartup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res3.ThemeAttrs;
import app.validation.EmailValidator;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ThemeColors;

/**
 * The app theme against the UI kit: every theme attribute the kit reads resolves, content colours
 * resolve by index, a text input applies its required and validator rules with its label, and a
 * password input its required and trimmed minimum-length rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeKitTest {

    @Before
    public void startApp() {
        // The app's startup sets up EmojiCompat, which the text inputs need.
        AppStartup.run();
    }

    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme);

    @Test
    public void everyKitThemeAttributeResolvesInTheAppTheme() throws IllegalAccessException {
        List<String> missing = new ArrayList<>();
        TypedValue value = new TypedValue();
        for (Field field : ThemeAttrs.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            if (!context.getTheme().resolveAttribute(field.getInt(null), value, true)) {
                missing.add(field.getName());
            }
        }
        assertTrue("theme lacks " + missing, missing.isEmpty());
    }

    @Test
    public void contentColoursResolveByIndex() {
        ZenbefenTextInputLayout view = new ZenbefenTextInputLayout(context);
        // 0 is the default text colour; an unknown index falls back to the default colour.
        assertEquals(ThemeColors.INSTANCE.resolveThemeColor(view, 0),
                ThemeColors.INSTANCE.resolveThemeColor(view, 99));
        assertTrue(ThemeColors.INSTANCE.resolveThemeColor(view, 3)
                != ThemeColors.INSTANCE.resolveThemeColor(view, 0));
    }

    @Test
    public void textInputChecksRequiredThenValidator() {
        ZenbefenTextInputLayout input = new ZenbefenTextInputLayout(context);
        input.setLabel("Email");
        input.setRequired(true);
        input.setValidator(new EmailValidator());

        input.setText("");
        assertEquals("email is required", input.validate());

        input.setText("not an address");
        assertEquals("email is not valid", input.validate());

        input.setText("someone@example.com");
        assertNull(input.validate());
    }

    @Test
    public void passwordInputChecksRequiredThenTrimmedMinLength() {
        ZenbefenPasswordInputLayout input = new ZenbefenPasswordInputLayout(context);
        input.setLabel("Password");
        input.setRequired(true);
        input.setMinLength(8);

        input.setText("   ");
        assertEquals("password is required", input.validate());

        // Surrounding blanks do not count towards the length.
        input.setText("  abcdefg ");
        assertEquals("Use at least 8 characters", input.validate());

        input.setText("abcdefgh");
        assertNull(input.validate());
    }

    @Test
    public void textInputTakesALongerLimitAfterASymbolMask() {
        // A recycled text row: a 10-character item, then a letters-only item of up to 64.
        ZenbefenTextInputLayout input = new ZenbefenTextInputLayout(context);
        input.setMaxLength(10);
        input.setAllowedSymbols(1);
        input.setMaxLength(64);

        input.setText("abcdefghijklmnop");
        assertEquals("abcdefghijklmnop", input.getText());
    }

    @Test
    public void textInputReportsEditsToAListenerSetAgain() {
        ZenbefenTextInputLayout input = new ZenbefenTextInputLayout(context);
        List<String> reported = new ArrayList<>();
        input.setOnTextValidationChanged((value, error) -> kotlin.Unit.INSTANCE);
        input.setOnTextValidationChanged(null);
        input.setOnTextValidationChanged((value, error) -> {
            reported.add(value);
            return kotlin.Unit.INSTANCE;
        });

        input.getEditText().append("a");
        assertEquals(List.of("a"), reported);
    }

    @Test
    public void numberInputKeepsItsValueWhenItsUnitChanges() {
        cc.zenbefen.theme.material.ZenbefenNumberEditText input =
                new cc.zenbefen.theme.material.ZenbefenNumberEditText(context);
        input.setSuffix("°C");
        input.setValue_(42.0);

        input.setSuffix("°F");
        assertEquals(42.0, input.getValue(), 0.0);
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("42"));
    }

    @Test
    public void iconButtonDrawsItsIconInItsIconColour() {
        android.util.AttributeSet attrs = org.robolectric.Robolectric.buildAttributeSet()
                .addAttribute(com.zenbefen.android.R.attr.iconColor, "#FF0000").build();
        assertEquals(0xFFFF0000, new cc.zenbefen.theme.material.ZenbefenMaterialIconButton(
                context, attrs).getCurrentTextColor());
    }

    @Test
    public void iconNamesResolveToTheirDrawables() {
        // An icon named "zenbefen" plus a drawable's name (a device's icon, as the server names it)
        // draws that drawable; a name that finds no drawable falls back to the default font icon.
        String name = "zenbefen_settings";
        android.graphics.drawable.Drawable icon = cc.zenbefen.theme.utils.ThemeIcons.getDrawable(
                context, cc.zenbefen.theme.utils.ThemeIcons.IconSpec.parse(name));
        assertTrue(name + " -> " + icon.getClass().getName(), !(icon instanceof cc.zenbefen.theme.utils.IconFontDrawable));
    }
}
