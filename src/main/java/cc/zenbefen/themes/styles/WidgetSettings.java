/*
 * Groups one style object per widget kind into a single settings holder, each in a public field
 * tagged with a `@FieldKey` string. Callers read the fields directly. The copy constructor builds
 * a second holder that refers to the same style objects as the first. Both `inputField` and
 * `inputRangeField` use the `InputField` type but are separate fields with separate keys.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.Body;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.themes.styles.settings.WelteRaSettingsStyle;
import cc.zenbefen.themes.styles.settings.EventorSettingsStyle;
import cc.zenbefen.themes.styles.settings.ImageSettingsStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.themes.styles.settings.InputPinField;
import cc.zenbefen.themes.styles.settings.JoystickSettingsStyle;
import cc.zenbefen.themes.styles.settings.LCDSettingsStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.themes.styles.settings.RGBSettingsStyle;
import cc.zenbefen.themes.styles.settings.SmallSwitchStyle;
import cc.zenbefen.themes.styles.settings.SwitchStyle;
import cc.zenbefen.themes.styles.settings.TerminalSettingsStyle;
import cc.zenbefen.themes.styles.settings.TimerSettingsStyle;
import cc.zenbefen.themes.styles.settings.TwitterSettingsStyle;

import ee.FieldKey;

@SuppressWarnings("WeakerAccess")
public class WidgetSettings {

    @FieldKey("Body")
    public Body body;

    @FieldKey("InputField")
    public InputField inputField;

    @FieldKey("InputRangeField")
    public InputField inputRangeField;

    @FieldKey("InputPinField")
    public InputPinField inputPinField;

    @FieldKey("Picker")
    public Picker picker;

    @FieldKey("Switch")
    public SwitchStyle switchButton;

    @FieldKey("Button")
    public ButtonStyle button;

    @FieldKey("LCD")
    public LCDSettingsStyle lcd;

    /**
     * The key string here is "zeRGBa" while the field is named rgb, so the key and the field name
     * cannot be assumed to match.
     */
    @FieldKey("zeRGBa")
    public RGBSettingsStyle rgb;

    @FieldKey("Terminal")
    public TerminalSettingsStyle terminal;

    @FieldKey("Timer")
    public TimerSettingsStyle timer;

    @FieldKey("Twitter")
    public TwitterSettingsStyle twitter;

    @FieldKey("Joystick")
    public JoystickSettingsStyle joystick;

    @FieldKey("Eventor")
    public EventorSettingsStyle eventor;

    @FieldKey("WelteRa")
    public WelteRaSettingsStyle welteRa;

    @FieldKey("SmallSwitch")
    public SmallSwitchStyle smallSwitch;

    @FieldKey("Image")
    public ImageSettingsStyle image;

    /**
     * Leaves every field null until something assigns it.
     */
    public WidgetSettings() {
    }

    /**
     * Makes a shallow copy: each line copies a reference, so both holders share the same `Body`,
     * `InputField` and other objects. A change made through one, such as
     * `inputField.setCornerRadiusInPercent(…)`, shows up in the other. A null source throws
     * `NullPointerException` on the first line. A new field added to the class stays null in
     * copies unless a line for it is added here.
     */
    public WidgetSettings(WidgetSettings source) {
        this.body = source.body;
        this.inputField = source.inputField;
        this.inputRangeField = source.inputRangeField;
        this.inputPinField = source.inputPinField;
        this.picker = source.picker;
        this.switchButton = source.switchButton;
        this.button = source.button;
        this.lcd = source.lcd;
        this.rgb = source.rgb;
        this.terminal = source.terminal;
        this.timer = source.timer;
        this.twitter = source.twitter;
        this.joystick = source.joystick;
        this.eventor = source.eventor;
        this.welteRa = source.welteRa;
        this.smallSwitch = source.smallSwitch;
        this.image = source.image;
    }
}
