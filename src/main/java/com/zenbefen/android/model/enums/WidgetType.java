/*
 * Maps widget type names to widget behaviour and metadata. find turns a text name into a constant,
 * falling back to NOT_SUPPORTED, and every other method is a switch on that constant. The switches
 * give a new widget instance and its class, a group, a set of yes/no capability flags, a
 * documentation file name, a default color from an AppTheme, and int ids read from k_2. None of
 * them keeps state, so they can be called in any order. Adding a constant means adding a case to
 * each switch that should know about it, or it silently takes that switch's fallback.
 */
package com.zenbefen.android.model.enums;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.model.widget.controllers.StepSlider;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.widget.controllers.VerticalSlider;
import com.zenbefen.android.model.widget.controllers.VerticalStep;
import com.zenbefen.android.model.widget.controllers.VerticalStepSlider;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.displays.EnhancedGauge;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.Icon;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.model.widget.displays.RadialGauge;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.VerticalLevelDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.cytalin.CytaLin;
import com.zenbefen.android.model.widget.displays.image.Image;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.table.Table;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.zenbefen.android.model.widget.other.AliasName;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.model.widget.other.webhook.WebHook;

import h8.k_2;

        /**
 * Enum class for widget types
 */
public enum WidgetType {

    /**
     * Controller-style constants come first. The order here is only the declaration order; the
     * group a type belongs to comes from getWidgetGroup, not from where it is declared.
     */
    BUTTON,
    SLIDER,
    VERTICAL_SLIDER,
    RGB,
    TWO_AXIS_JOYSTICK,
    STEP,
    VERTICAL_STEP,
    STYLED_BUTTON,
    STEP_SLIDER,
    VERTICAL_STEP_SLIDER,
    SLOPE,
    ICON_BUTTON,
    LEVEL_SLIDER,
    LEVEL_SLIDER_WITH_SWITCH,
    RGB_LIGHT_CONTROL,
    IMAGE_BUTTON,
    LINK_IMAGE_BUTTON,

    /**
     * Display constants. SWITCH, ICON and a few others are declared further down but are still
     * grouped by getWidgetGroup's switch, not by position here.
     */
    LED,
    DIGIT4_DISPLAY,
    GAUGE,
    LCD,
    LABELED_VALUE_DISPLAY,
    ENHANCED_GRAPH,
    LEVEL_DISPLAY,
    VERTICAL_LEVEL_DISPLAY,
    RADIAL_GAUGE,
    GRADIENT_RAMP,
    ENHANCED_GAUGE,

    TERMINAL,
    VIDEO,

    TABS,

    WEBHOOK,
    IMAGE,

    /**
     * GPS_TRIGGER, GPS_STREAMING, LIGHT, PROXIMITY and ACCELEROMETER have no case in createWidget
     * or getWidgetClass, so those two methods give NotSupportedWidget for them, while the title
     * and group methods still treat them as real types.
     */
    GPS_TRIGGER,
    GPS_STREAMING,
    LIGHT,
    PROXIMITY,
    ACCELEROMETER,
    MENU,
    TEXT_INPUT,
    NUMBER_INPUT,
    SEGMENTED_CONTROL,
    ICON_SEGMENTED_CONTROL,
    MAP,
    TABLE,
    TIME_INPUT,
    PLAYER,

    DEVICE_TILES,
    LINK_BUTTON,
    TEXT,
    SWITCH,
    ICON,
    ALIAS_NAME,

    /**
     * Sentinel returned by find for unknown names. It is the only constant that isSupported
     * rejects and the only one that reaches k_2.d in getTitleResId.
     */
    NOT_SUPPORTED;

    /**
     * Matches the given text against each constant's toString, which is the constant name because
     * this enum does not override it. The match is exact and case-sensitive: "BUTTON" gives
     * BUTTON, but "button" or "Button" gives NOT_SUPPORTED. A null argument also gives
     * NOT_SUPPORTED, because String.equals(null) is false and no exception is thrown.
     */
    public static WidgetType find(String type) {
        // Preset to the sentinel so that a scan with no match needs no extra branch after the
        // loop.
        WidgetType widgetType = NOT_SUPPORTED;
        for (WidgetType wt : values()) {
            if (wt.toString().equals(type)) {
                widgetType = wt;
                // Names are unique within an enum, so stopping at the first hit cannot skip a
                // better match.
                break;
            }
        }

        return widgetType;
    }

    /**
     * Builds a fresh widget for this type, one new object per call. The constant-to-class pairs
     * here must stay identical to getWidgetClass. For example, DEVICE_TILES gives a WelteRa here
     * and WelteRa.class there, and a mismatch would leave the instance and the class disagreeing.
     */
    public Widget createWidget() {
        switch (this) {
            case BUTTON:
                return new Button();
            case STYLED_BUTTON:
                return new StyledButton();
            case RGB:
                return new RGB();
            case ENHANCED_GRAPH:
                // ENHANCED_GRAPH is backed by SuperGraph and DIGIT4_DISPLAY by ValueDisplay, so
                // the widget class name does not follow the constant name for every type.
                return new SuperGraph();
            case DIGIT4_DISPLAY:
                return new ValueDisplay();
            case LED:
                return new Led();

            case SLIDER:
                return new Slider();
            case VERTICAL_SLIDER:
                return new VerticalSlider();
            case STEP_SLIDER:
                return new StepSlider();
            case VERTICAL_STEP_SLIDER:
                return new VerticalStepSlider();

            case TERMINAL:
                return new Terminal();
            case GAUGE:
                return new Gauge();
            case TWO_AXIS_JOYSTICK:
                return new TwoAxisJoystick();
            case LCD:
                return new LCD();
            case LABELED_VALUE_DISPLAY:
                return new LabeledValueDisplay();

            case MENU:
                return new Menu();
            case TABS:
                return new Tabs();
            case VIDEO:
                return new Video();
            case TABLE:
                return new Table();
            case PLAYER:
                return new Player();
            case TIME_INPUT:
                return new TimeInput();
            case IMAGE:
                return new Image();
            case MAP:
                return new Map();

            case LEVEL_DISPLAY:
                return new LevelDisplay();
            case VERTICAL_LEVEL_DISPLAY:
                return new VerticalLevelDisplay();
            case STEP:
                return new Step();
            case VERTICAL_STEP:
                return new VerticalStep();
            case TEXT_INPUT:
                return new TextInput();
            case NUMBER_INPUT:
                return new NumberInput();
            case DEVICE_TILES:
                return new WelteRa();
            case SEGMENTED_CONTROL:
                return new SegmentedControl();
            case LINK_BUTTON:
                return new LinkButton();
            case RADIAL_GAUGE:
                return new RadialGauge();
            case GRADIENT_RAMP:
                return new CytaLin();
            case SLOPE:
                return new SlopeControl();
            case SWITCH:
                return new Switch();
            case TEXT:
                return new Text();
            case ICON_BUTTON:
                return new IconButton();
            case LEVEL_SLIDER:
                return new LevelSlider();
            case RGB_LIGHT_CONTROL:
                return new RgbLightControl();
            case ICON:
                return new Icon();
            case ALIAS_NAME:
                return new AliasName();

            case IMAGE_BUTTON:
                return new ImageButton();
            case LEVEL_SLIDER_WITH_SWITCH:
                return new LevelSliderWithSwitch();
            case LINK_IMAGE_BUTTON:
                return new LinkImageButton();
            case ICON_SEGMENTED_CONTROL:
                return new IconSegmentedControl();
            case ENHANCED_GAUGE:
                return new EnhancedGauge();
            case WEBHOOK:
                return new WebHook();
        }

        // Reached by the five sensor types and by NOT_SUPPORTED. Returning an object instead of
        // null means callers can always use the result, but must check the type themselves if they
        // need a real widget.
        return new NotSupportedWidget();
    }

    /**
     * Gives the class that createWidget instantiates for this type, without creating an instance.
     * The cases and the NotSupportedWidget fallback mirror createWidget one for one, so both
     * methods must be edited together.
     */
    public Class<? extends Widget> getWidgetClass() {
        switch (this) {
            case BUTTON:
                return Button.class;
            case STYLED_BUTTON:
                return StyledButton.class;
            case RGB:
                return RGB.class;
            case ENHANCED_GRAPH:
                return SuperGraph.class;
            case DIGIT4_DISPLAY:
                return ValueDisplay.class;
            case LED:
                return Led.class;

            case SLIDER:
                return Slider.class;
            case VERTICAL_SLIDER:
                return VerticalSlider.class;
            case STEP_SLIDER:
                return StepSlider.class;
            case VERTICAL_STEP_SLIDER:
                return VerticalStepSlider.class;

            case TERMINAL:
                return Terminal.class;
            case GAUGE:
                return Gauge.class;
            case TWO_AXIS_JOYSTICK:
                return TwoAxisJoystick.class;
            case LCD:
                return LCD.class;
            case LABELED_VALUE_DISPLAY:
                return LabeledValueDisplay.class;

            case MENU:
                return Menu.class;
            case TABS:
                return Tabs.class;
            case VIDEO:
                return Video.class;
            case TABLE:
                return Table.class;
            case PLAYER:
                return Player.class;
            case TIME_INPUT:
                return TimeInput.class;
            case IMAGE:
                return Image.class;
            case MAP:
                return Map.class;

            case LEVEL_DISPLAY:
                return LevelDisplay.class;
            case VERTICAL_LEVEL_DISPLAY:
                return VerticalLevelDisplay.class;
            case STEP:
                return Step.class;
            case VERTICAL_STEP:
                return VerticalStep.class;
            case TEXT_INPUT:
                return TextInput.class;
            case NUMBER_INPUT:
                return NumberInput.class;
            case DEVICE_TILES:
                return WelteRa.class;
            case SEGMENTED_CONTROL:
                return SegmentedControl.class;
            case LINK_BUTTON:
                return LinkButton.class;
            case RADIAL_GAUGE:
                return RadialGauge.class;
            case GRADIENT_RAMP:
                return CytaLin.class;
            case SLOPE:
                return SlopeControl.class;
            case SWITCH:
                return Switch.class;
            case TEXT:
                return Text.class;
            case ICON_BUTTON:
                return IconButton.class;
            case LEVEL_SLIDER:
                return LevelSlider.class;
            case RGB_LIGHT_CONTROL:
                return RgbLightControl.class;
            case ICON:
                return Icon.class;
            case ALIAS_NAME:
                return AliasName.class;

            case IMAGE_BUTTON:
                return ImageButton.class;
            case LEVEL_SLIDER_WITH_SWITCH:
                return LevelSliderWithSwitch.class;
            case LINK_IMAGE_BUTTON:
                return LinkImageButton.class;
            case ICON_SEGMENTED_CONTROL:
                return IconSegmentedControl.class;
            case ENHANCED_GAUGE:
                return EnhancedGauge.class;
            case WEBHOOK:
                return WebHook.class;
        }

        // Same fallback set as createWidget: the sensor types and NOT_SUPPORTED all report
        // NotSupportedWidget.class.
        return NotSupportedWidget.class;
    }

    /**
     * Sorts each type into one of six groups. Types with no case fall to INTERFACE. That covers
     * MENU, TABS, TABLE, MAP, TEXT, TEXT_INPUT, NUMBER_INPUT, TIME_INPUT and both segmented
     * controls, and also NOT_SUPPORTED, so an unknown name ends up in INTERFACE.
     */
    public WidgetGroup getWidgetGroup() {
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case RGB:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case SLOPE:
            case SWITCH:
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case IMAGE_BUTTON:
            case LEVEL_SLIDER_WITH_SWITCH:
                return WidgetGroup.CONTROLLERS;
            case DIGIT4_DISPLAY:
            case LED:
            case TERMINAL:
            case GAUGE:
            case LCD:
            case LABELED_VALUE_DISPLAY:
            case VIDEO:
            case IMAGE:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case ENHANCED_GRAPH:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case ICON:
            case ENHANCED_GAUGE:
                return WidgetGroup.DISPLAYS;
            case PLAYER:
            case LINK_BUTTON:
            case ALIAS_NAME:
            case LINK_IMAGE_BUTTON:
            case WEBHOOK:
                return WidgetGroup.OTHER;
            case DEVICE_TILES:
                // DEVICE_TILES is the only type in DEVICE_MANAGEMENT.
                return WidgetGroup.DEVICE_MANAGEMENT;
            case GPS_STREAMING:
            case GPS_TRIGGER:
            case ACCELEROMETER:
            case LIGHT:
            case PROXIMITY:
                // The sensor types get their own group even though createWidget has no widget for
                // them.
                return WidgetGroup.SENSORS;
            default:
                // The default makes INTERFACE the catch-all. A new constant added without a case
                // here will be listed as an interface widget.
                return WidgetGroup.INTERFACE;
        }
    }

    /**
     * True only for BUTTON, STYLED_BUTTON and ICON_BUTTON. IMAGE_BUTTON and every slider or
     * display answer false.
     */
    public boolean isAnalogAsDigitalSupported() {
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case ICON_BUTTON:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the listed controllers, which include the sliders, steps, joystick, RGB controls,
     * level sliders and the button types. Every other type falls out of the switch and gets false.
     * Note that SWITCH and SLOPE are not in the list.
     */
    public boolean isDigitalPWMAsAnalogSupported() {
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case RGB_LIGHT_CONTROL:
            case RGB:
            case TWO_AXIS_JOYSTICK:
            case STEP:
            case VERTICAL_STEP:
            case ICON_BUTTON:
            case IMAGE_BUTTON:
            case LEVEL_SLIDER:
            case LEVEL_SLIDER_WITH_SWITCH:

            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
                return true;
        }

        return false;
    }

    /**
     * Inverted compared with the other flags: every type, NOT_SUPPORTED included, answers true
     * except TABS and DEVICE_TILES.
     */
    public boolean isDisablePropertySupported() {
        switch (this) {
            case TABS:
            case DEVICE_TILES:
                return false;
        }

        return true;
    }

    /**
     * True for the listed types, which mix buttons, some sliders, several displays and text or
     * input widgets. Anything unlisted, such as SLIDER, GAUGE or LED, answers false. SLIDER and
     * VERTICAL_SLIDER differ here: only the vertical one answers true.
     */
    public boolean isTitleOptional() {
        switch (this) {
            case BUTTON:
            case STYLED_BUTTON:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case SLOPE:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case SWITCH:
            case ICON_BUTTON:
            case ENHANCED_GAUGE:

            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case WEBHOOK:
            case MENU:
            case IMAGE:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case TEXT:
            case LINK_BUTTON:
            case IMAGE_BUTTON:
            case LINK_IMAGE_BUTTON:
                return true;
        }

        return false;
    }

    /**
     * True only for TABS, MAP, DEVICE_TILES and four of the sensor types. GPS_TRIGGER is not
     * listed, so it answers false while GPS_STREAMING answers true.
     */
    public boolean isSingleSupported() {
        switch (this) {
            case TABS:
            case MAP:
            case DEVICE_TILES:

            case GPS_STREAMING:
            case ACCELEROMETER:
            case LIGHT:
            case PROXIMITY:
                return true;
        }

        return false;
    }

    /**
     * Only checks for the sentinel. The sensor types count as supported here even though
     * createWidget returns a NotSupportedWidget for them.
     */
    public boolean isSupported() {
        return this != NOT_SUPPORTED;
    }

    /**
     * Gives a markdown file name. Horizontal and vertical variants share one file, for example
     * SLIDER and VERTICAL_SLIDER both give "slider.md". A few types are renamed, such as
     * ENHANCED_GRAPH giving "super_chart.md" and PLAYER giving "music_player.md".
     */
    public String getDocFileName() {
        switch (this) {
            case TWO_AXIS_JOYSTICK:
                return "joystick.md";
            case SLIDER:
            case VERTICAL_SLIDER:
                return "slider.md";
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
                return "step_slider.md";
            case STEP:
            case VERTICAL_STEP:
                return "step.md";
            case ENHANCED_GRAPH:
                return "super_chart.md";
            case PLAYER:
                return "music_player.md";
            case DIGIT4_DISPLAY:
                return "value_display.md";

            case VERTICAL_LEVEL_DISPLAY:
            case LEVEL_DISPLAY:
                return "level_display.md";

            default:
                return toString().toLowerCase(java.util.Locale.ROOT) + ".md";
        }
    }

    /**
     * Picks an int color from the given theme. Only TERMINAL, LCD, TABS and TEXT_INPUT depart from
     * the theme's primary color. The theme must not be null, because every branch reads from it.
     */
    public int getDefaultColor(AppTheme theme) {
        switch (this) {
            case TERMINAL:
                // A terminal default of -1 falls back to the primary color. Any other value is
                // passed through theme.parseColor. LCD below uses the same rule with its own theme
                // entry.
                return theme.widget.terminal.getDefaultColor() == -1 ? theme.getPrimaryColor() : theme.parseColor(theme.widget.terminal.getDefaultColor());
            case LCD:
                return theme.widget.lcd.getDefaultColor() == -1 ? theme.getPrimaryColor() : theme.parseColor(theme.widget.lcd.getDefaultColor());
            case TABS:
                // TABS takes the header background, and the theme itself is passed back into
                // getBackgroundColor.
                return theme.header.getBackgroundColor(theme);
            case TEXT_INPUT:
                // Picks the color opposite to the theme's lightness: a light theme gives the dark
                // color, and any other theme gives the light color.
                return theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
            default:
                return theme.getPrimaryColor();
        }

    }

    /**
     * Returns an int read from k_2 for each type. Some types share a constant in
     * getEmptyTitleResId, but here each case has its own entry. Every constant except
     * NOT_SUPPORTED has a case, so only NOT_SUPPORTED reaches the fallback.
     */
    public int getTitleResId() {
        switch (this) {
            case BUTTON:
                return k_2.g3;
            case STYLED_BUTTON:
                return k_2.P3;
            case RGB:
                return k_2.J3;
            case ENHANCED_GRAPH:
                return k_2.Q3;
            case DIGIT4_DISPLAY:
                return k_2.i3;
            case LED:
                return k_2.v3;

            case SLIDER:
                return k_2.L3;
            case VERTICAL_SLIDER:
                return k_2.a4;
            case STEP_SLIDER:
                return k_2.N3;
            case VERTICAL_STEP_SLIDER:
                return k_2.b4;

            case ICON_SEGMENTED_CONTROL:
                return k_2.p3;

            case TERMINAL:
                return k_2.U3;
            case GAUGE:
                return k_2.k3;
            case TWO_AXIS_JOYSTICK:
                return k_2.Y3;
            case LCD:
                return k_2.u3;
            case LABELED_VALUE_DISPLAY:
                return k_2.t3;

            case MENU:
                return k_2.D3;
            case TABS:
                return k_2.T3;
            case VIDEO:
                return k_2.d4;
            case TABLE:
                return k_2.S3;
            case PLAYER:
                return k_2.F3;
            case TIME_INPUT:
                return k_2.X3;
            case IMAGE:
                return k_2.s3;
            case MAP:
                return k_2.C3;

            case LEVEL_DISPLAY:
                return k_2.w3;
            case VERTICAL_LEVEL_DISPLAY:
                return k_2.Z3;
            case STEP:
                return k_2.O3;
            case VERTICAL_STEP:
                return k_2.c4;
            case TEXT_INPUT:
                return k_2.V3;
            case NUMBER_INPUT:
                return k_2.E3;
            case DEVICE_TILES:
                return k_2.h3;
            case SEGMENTED_CONTROL:
                return k_2.K3;
            case LINK_BUTTON:
                return k_2.A3;
            case RADIAL_GAUGE:
                return k_2.H3;
            case GRADIENT_RAMP:
                return k_2.n3;
            case SLOPE:
                return k_2.M3;
            case SWITCH:
                return k_2.R3;
            case TEXT:
                return k_2.W3;
            case ICON_BUTTON:
                return k_2.o3;
            case LEVEL_SLIDER:
                return k_2.y3;
            case RGB_LIGHT_CONTROL:
                return k_2.I3;
            case ICON:
                return k_2.q3;
            case ALIAS_NAME:
                return k_2.f3;
            case IMAGE_BUTTON:
                return k_2.r3;
            case LEVEL_SLIDER_WITH_SWITCH:
                return k_2.x3;
            case LINK_IMAGE_BUTTON:
                return k_2.B3;
            case ENHANCED_GAUGE:
                return k_2.j3;
            case WEBHOOK:
                return k_2.e4;

            case GPS_STREAMING:
                return k_2.l3;
            case GPS_TRIGGER:
                return k_2.m3;
            case ACCELEROMETER:
                return k_2.e3;
            case LIGHT:
                return k_2.z3;
            case PROXIMITY:
                return k_2.G3;
        }

        // Fallback used by NOT_SUPPORTED, and by any constant added later without its own case.
        return k_2.d;
    }

    /**
     * Overrides the value from getTitleResId for a few types and delegates for every other type.
     * Pairs of variants share one value: STEP and VERTICAL_STEP both give k_2.K2, the two level
     * displays both give k_2.H2, and the two GPS types both give k_2.F2.
     */
    public int getEmptyTitleResId() {
        switch (this) {
            case DIGIT4_DISPLAY:
                return k_2.E2;
            case LABELED_VALUE_DISPLAY:
                return k_2.G2;

            case STEP:
            case VERTICAL_STEP:
                return k_2.K2;

            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return k_2.H2;

            case GPS_STREAMING:
            case GPS_TRIGGER:
                return k_2.F2;

            case ACCELEROMETER:
                return k_2.D2;

            case PROXIMITY:
                return k_2.J2;
            case LIGHT:
                return k_2.I2;
        }

        // Unlisted types reuse getTitleResId. For example, BUTTON gives k_2.g3 from both methods,
        // and NOT_SUPPORTED ends at k_2.d.
        return getTitleResId();
    }

}
