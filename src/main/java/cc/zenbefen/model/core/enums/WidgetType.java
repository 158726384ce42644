/*
 * Maps each kind of dashboard widget to its per-kind data: the widget object to build, a name for
 * analytics, string resource ids for its title, its WidgetGroup, and a set of capability flags.
 * Every method is a switch on the constant itself with a default branch, so a constant left out of
 * a switch silently gets that default rather than a compile error. getAnalyticsName calls
 * getWidgetGroup and asks the group whether it is a header widget, and getEmptyTitleResId falls
 * back to getTitleResId. The constants hold no state, so the methods can be called in any order.
 */
package cc.zenbefen.model.core.enums;

import app.resources5.ResourceIds;
import cc.zenbefen.model.core.widget.NotSupportedWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.Button;
import cc.zenbefen.model.core.widget.controllers.IconButton;
import cc.zenbefen.model.core.widget.controllers.ImageButton;
import cc.zenbefen.model.core.widget.controllers.LevelSlider;
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch;
import cc.zenbefen.model.core.widget.controllers.RGB;
import cc.zenbefen.model.core.widget.controllers.RgbLightControl;
import cc.zenbefen.model.core.widget.controllers.Slider;
import cc.zenbefen.model.core.widget.controllers.SlopeControl;
import cc.zenbefen.model.core.widget.controllers.Step;
import cc.zenbefen.model.core.widget.controllers.StepSlider;
import cc.zenbefen.model.core.widget.controllers.StyledButton;
import cc.zenbefen.model.core.widget.controllers.Switch;
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick;
import cc.zenbefen.model.core.widget.controllers.VerticalSlider;
import cc.zenbefen.model.core.widget.controllers.VerticalStep;
import cc.zenbefen.model.core.widget.controllers.VerticalStepSlider;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.displays.EnhancedGauge;
import cc.zenbefen.model.core.widget.displays.Gauge;
import cc.zenbefen.model.core.widget.displays.Icon;
import cc.zenbefen.model.core.widget.displays.ImageAnimation;
import cc.zenbefen.model.core.widget.displays.LCD;
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay;
import cc.zenbefen.model.core.widget.displays.Led;
import cc.zenbefen.model.core.widget.displays.LevelDisplay;
import cc.zenbefen.model.core.widget.displays.LottieAnimation;
import cc.zenbefen.model.core.widget.displays.RadialGauge;
import cc.zenbefen.model.core.widget.displays.SimpleGraph;
import cc.zenbefen.model.core.widget.displays.ValueDisplay;
import cc.zenbefen.model.core.widget.displays.VerticalLevelDisplay;
import cc.zenbefen.model.core.widget.displays.Video;
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin;
import cc.zenbefen.model.core.widget.displays.image.Image;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.displays.terminal.Terminal;
import cc.zenbefen.model.core.widget.header.box.HeaderImage;
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation;
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation;
import cc.zenbefen.model.core.widget.header.labels.Battery;
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget;
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported;
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget;
import cc.zenbefen.model.core.widget.header.other.DeviceTags;
import cc.zenbefen.model.core.widget.header.other.HeaderButton;
import cc.zenbefen.model.core.widget.interfaces.FormattedText;
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl;
import cc.zenbefen.model.core.widget.interfaces.Menu;
import cc.zenbefen.model.core.widget.interfaces.NumberInput;
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl;
import cc.zenbefen.model.core.widget.interfaces.Spacer;
import cc.zenbefen.model.core.widget.interfaces.Text;
import cc.zenbefen.model.core.widget.interfaces.TextInput;
import cc.zenbefen.model.core.widget.interfaces.TimeInput;
import cc.zenbefen.model.core.widget.interfaces.map.Map;
import cc.zenbefen.model.core.widget.interfaces.table.Table;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;
import cc.zenbefen.model.core.widget.other.AliasName;
import cc.zenbefen.model.core.widget.other.LinkButton;
import cc.zenbefen.model.core.widget.other.LinkImageButton;
import cc.zenbefen.model.core.widget.other.Player;
import cc.zenbefen.model.core.widget.other.webhook.WebHook;

/**
 * Widget kinds, split by blank lines into three blocks plus the fallback constant; the block a
 * constant sits in does not decide anything, getWidgetGroup does, so for example LINK_IMAGE_BUTTON
 * sits among the controller-like kinds here but reports WidgetGroup.OTHER. Moving a constant
 * changes its ordinal() and its position in values().
 */
public enum WidgetType {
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
     * Second block mixes displays, interface elements, the five sensor kinds (GPS_TRIGGER,
     * GPS_STREAMING, LIGHT, PROXIMITY, ACCELEROMETER) and other kinds; each one's group comes only
     * from getWidgetGroup.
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
    SIMPLE_AGGREGATION_GRAPH,
    SPACER,
    IMAGE_ANIMATION,
    LOTTIE_ANIMATION,
    FORMATTED_TEXT,

    /**
     * Header kinds; getWidgetGroup sends DEVICE_STATUS, DEVICE_LAST_REPORTED, BATTERY and
     * DATA_STREAM_VALUE to HEADER_LABELS, DEVICE_TAGS to HEADER_LINE, HEADER_BUTTON to
     * HEADER_BUTTON and the three HEADER_ image kinds to HEADER_BOX.
     */
    DEVICE_STATUS,
    DEVICE_LAST_REPORTED,
    BATTERY,
    DATA_STREAM_VALUE,
    HEADER_IMAGE,
    HEADER_IMAGE_ANIMATION,
    HEADER_LOTTIE_ANIMATION,
    DEVICE_TAGS,
    HEADER_BUTTON,

    /**
     * Fallback kind, the only constant for which isSupported returns false; no switch in this enum
     * names it, so every method gives it its default branch: a NotSupportedWidget, the
     * not-supported title, WidgetGroup.INTERFACE and false from each flag whose default is false.
     */
    NOT_SUPPORTED;

    /**
     * Builds a fresh widget object on each call, so callers own the result and two calls never
     * share an instance. The five sensor kinds and NOT_SUPPORTED have no case here and all end in
     * the default branch.
     */
    public Widget createWidget() {
        switch (this) {
            case BUTTON: return new Button();
            case SLIDER: return new Slider();
            case VERTICAL_SLIDER: return new VerticalSlider();
            case STEP_SLIDER: return new StepSlider();
            case VERTICAL_STEP_SLIDER: return new VerticalStepSlider();
            case TWO_AXIS_JOYSTICK: return new TwoAxisJoystick();
            case RGB: return new RGB();
            case SLOPE: return new SlopeControl();
            case SWITCH: return new Switch();

            // The constant name and the built class do not always share a name: DIGIT4_DISPLAY
            // builds ValueDisplay, and the same holds for GRADIENT_RAMP, ENHANCED_GRAPH,
            // DEVICE_TILES, SIMPLE_AGGREGATION_GRAPH and SLOPE below, so look up the class here
            // rather than deriving it from the constant.
            case DIGIT4_DISPLAY: return new ValueDisplay();
            case LABELED_VALUE_DISPLAY: return new LabeledValueDisplay();
            case LED: return new Led();
            case GAUGE: return new Gauge();
            case LCD: return new LCD();
            case TERMINAL: return new Terminal();
            case VIDEO: return new Video();
            case RADIAL_GAUGE: return new RadialGauge();
            case GRADIENT_RAMP: return new CytaLin();
            case PLAYER: return new Player();
            case IMAGE: return new Image();
            case TABS: return new Tabs();
            case MENU: return new Menu();
            case TABLE: return new Table();
            case TIME_INPUT: return new TimeInput();
            case MAP: return new Map();

            case LEVEL_DISPLAY: return new LevelDisplay();
            case VERTICAL_LEVEL_DISPLAY: return new VerticalLevelDisplay();
            case STEP: return new Step();
            case VERTICAL_STEP: return new VerticalStep();

            case ENHANCED_GRAPH: return new SuperGraph();
            case DEVICE_TILES: return new WelteRa();
            case STYLED_BUTTON: return new StyledButton();
            case TEXT_INPUT: return new TextInput();
            case NUMBER_INPUT: return new NumberInput();
            case SEGMENTED_CONTROL : return new SegmentedControl();
            case ICON_SEGMENTED_CONTROL : return new IconSegmentedControl();

            case LINK_BUTTON: return new LinkButton();
            case LINK_IMAGE_BUTTON: return new LinkImageButton();
            case TEXT: return new Text();
            case ICON_BUTTON: return new IconButton();
            case LEVEL_SLIDER: return new LevelSlider();
            case RGB_LIGHT_CONTROL: return new RgbLightControl();
            case ICON: return new Icon();
            case ALIAS_NAME: return new AliasName();
            case IMAGE_BUTTON: return new ImageButton();
            case LEVEL_SLIDER_WITH_SWITCH: return new LevelSliderWithSwitch();
            case ENHANCED_GAUGE: return new EnhancedGauge();

            case WEBHOOK: return new WebHook();

            case SIMPLE_AGGREGATION_GRAPH: return new SimpleGraph();

            case SPACER: return new Spacer();

            case IMAGE_ANIMATION: return new ImageAnimation();
            case LOTTIE_ANIMATION: return new LottieAnimation();
            case FORMATTED_TEXT: return new FormattedText();

            case DEVICE_STATUS: return new DeviceStatusWidget();
            case DEVICE_LAST_REPORTED: return new DeviceLastReported();
            case DATA_STREAM_VALUE: return new DataStreamValueWidget();
            case BATTERY: return new Battery();
            case DEVICE_TAGS: return new DeviceTags();

            case HEADER_BUTTON: return new HeaderButton();

            case HEADER_IMAGE: return new HeaderImage();
            case HEADER_IMAGE_ANIMATION: return new HeaderImageAnimation();
            case HEADER_LOTTIE_ANIMATION: return new HeaderLottieAnimation();

            // Reached by GPS_TRIGGER, GPS_STREAMING, LIGHT, PROXIMITY, ACCELEROMETER and
            // NOT_SUPPORTED, and by any constant added later without a case.
            default:
                return new NotSupportedWidget();
        }
    }

    /**
     * Returns the constant name, prefixed with "HEADER_" when the kind's group reports itself as a
     * header widget. Example: if HEADER_LABELS reports true, BATTERY yields "HEADER_BATTERY",
     * while BUTTON's group CONTROLLERS decides whether BUTTON stays "BUTTON". The result therefore
     * changes if getWidgetGroup moves a kind to another group.
     */
    public String getAnalyticsName() {
        String name = name();
        if (!getWidgetGroup().isHeaderWidget()) {
            return name;
        }

        // Kinds whose name already carries the prefix, such as HEADER_IMAGE or HEADER_BUTTON, are
        // returned as is; without this check they would become "HEADER_HEADER_IMAGE".
        if (name.startsWith("HEADER_")) {
            return name;
        }

        return "HEADER_" + name;
    }

    /**
     * Picks the title shown when a widget is still empty. Only ten kinds have a dedicated string,
     * and some share one: both level displays, both step kinds, and both GPS kinds. Every other
     * kind returns exactly what getTitleResId returns.
     */
    public int getEmptyTitleResId() {
        switch (this) {
            case DIGIT4_DISPLAY:
                return ResourceIds.widget_empty_title_value_display;
            case LABELED_VALUE_DISPLAY:
                return ResourceIds.widget_empty_title_labeled_value_display;
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
                return ResourceIds.widget_empty_title_level_display;
            case STEP:
            case VERTICAL_STEP:
                return ResourceIds.widget_empty_title_step;
            case GPS_STREAMING:
            case GPS_TRIGGER:
                return ResourceIds.widget_empty_title_gps;
            case ACCELEROMETER:
                return ResourceIds.widget_empty_title_accelerometer;
            case LIGHT:
                return ResourceIds.widget_empty_title_light;
            case PROXIMITY:
                return ResourceIds.widget_empty_title_proximity;
            default:
                // Falls back to the normal title, so NOT_SUPPORTED ends at the not-supported title
                // through two defaults.
                return getTitleResId();
        }
    }


    /**
     * Resolves the normal title string id. Unlike createWidget, it has a case for every constant
     * except NOT_SUPPORTED, including the five sensor kinds, so a kind can have a proper title
     * while still building a NotSupportedWidget.
     */
    public int getTitleResId() {
        switch (this) {
            case BUTTON: return ResourceIds.widget_title_button;
            case SLIDER: return ResourceIds.widget_title_slider;
            case VERTICAL_SLIDER: return ResourceIds.widget_title_vertical_slider;
            case STEP_SLIDER: return ResourceIds.widget_title_step_slider;
            case VERTICAL_STEP_SLIDER: return ResourceIds.widget_title_vertical_step_slider;
            case TWO_AXIS_JOYSTICK: return ResourceIds.widget_title_two_axis_joystick;
            case RGB: return ResourceIds.widget_title_rgb;
            case SLOPE: return ResourceIds.widget_title_slope;
            case SWITCH: return ResourceIds.widget_title_switch;

            case DIGIT4_DISPLAY: return ResourceIds.widget_title_value_display;
            case LABELED_VALUE_DISPLAY: return ResourceIds.widget_title_labeled_value_display;
            case LED: return ResourceIds.widget_title_led;
            case GAUGE: return ResourceIds.widget_title_gauge;
            case LCD: return ResourceIds.widget_title_lcd;
            case TERMINAL: return ResourceIds.widget_title_terminal;
            case VIDEO: return ResourceIds.widget_title_video;
            case RADIAL_GAUGE: return ResourceIds.widget_title_radial_gauge;
            case GRADIENT_RAMP: return ResourceIds.widget_title_gradient_ramp;
            case IMAGE: return ResourceIds.widget_title_image;
            case PLAYER: return ResourceIds.widget_title_player;

            case TABS: return ResourceIds.widget_title_tabs;
            case TABLE: return ResourceIds.widget_title_table;
            case TIME_INPUT: return ResourceIds.widget_title_time_input;
            case MENU: return ResourceIds.widget_title_menu;
            case MAP: return ResourceIds.widget_title_map;

            case LEVEL_DISPLAY: return ResourceIds.widget_title_level_display;
            case VERTICAL_LEVEL_DISPLAY: return ResourceIds.widget_title_vertical_level_display;
            case STEP: return ResourceIds.widget_title_step;
            case VERTICAL_STEP: return ResourceIds.widget_title_vertical_step;

            case ENHANCED_GRAPH: return ResourceIds.widget_title_super_graph;
            case SIMPLE_AGGREGATION_GRAPH: return ResourceIds.widget_title_simple_graph;
            case DEVICE_TILES: return ResourceIds.widget_title_device_tiles;
            case STYLED_BUTTON: return ResourceIds.widget_title_styled_button;
            case TEXT_INPUT: return ResourceIds.widget_title_text_input;
            case NUMBER_INPUT: return ResourceIds.widget_title_number_input;
            case SEGMENTED_CONTROL : return ResourceIds.widget_title_segmented_control;
            case ICON_SEGMENTED_CONTROL: return ResourceIds.widget_title_icon_segmented_control;

            case LINK_BUTTON: return ResourceIds.widget_title_link_button;
            case LINK_IMAGE_BUTTON: return ResourceIds.widget_title_link_image_button;
            case TEXT: return ResourceIds.widget_title_text;
            case ICON_BUTTON: return ResourceIds.widget_title_icon_button;
            case LEVEL_SLIDER: return ResourceIds.widget_title_level_slider;
            case RGB_LIGHT_CONTROL: return ResourceIds.widget_title_rgb_light_control;
            case ICON: return ResourceIds.widget_title_icon;
            case ALIAS_NAME: return ResourceIds.widget_title_alias_name;
            case IMAGE_BUTTON: return ResourceIds.widget_title_image_button;
            case LEVEL_SLIDER_WITH_SWITCH: return ResourceIds.widget_title_level_slider_with_switch;
            case ENHANCED_GAUGE: return ResourceIds.widget_title_enhanced_gauge;
            case WEBHOOK: return ResourceIds.widget_title_webhook;

            case IMAGE_ANIMATION: return ResourceIds.widget_title_image_animation;
            case LOTTIE_ANIMATION: return ResourceIds.widget_title_lottie_animation;
            case FORMATTED_TEXT: return ResourceIds.widget_title_formatted_text;

            case SPACER: return ResourceIds.widget_title_spacer;

            case DEVICE_STATUS: return ResourceIds.widget_title_device_status;
            case DEVICE_LAST_REPORTED: return ResourceIds.widget_title_device_last_reported;
            case DATA_STREAM_VALUE: return ResourceIds.widget_title_datastream_value;
            case BATTERY: return ResourceIds.widget_title_battery;
            case DEVICE_TAGS: return ResourceIds.widget_title_device_tags;

            case HEADER_BUTTON: return ResourceIds.widget_title_header_button;

            case HEADER_IMAGE: return ResourceIds.widget_title_header_image;
            // The two header animation kinds reuse the titles of IMAGE_ANIMATION and
            // LOTTIE_ANIMATION, so changing those strings changes both pairs.
            case HEADER_IMAGE_ANIMATION: return ResourceIds.widget_title_image_animation;
            case HEADER_LOTTIE_ANIMATION: return ResourceIds.widget_title_lottie_animation;

            case GPS_STREAMING: return ResourceIds.widget_title_gps_streaming;
            case GPS_TRIGGER: return ResourceIds.widget_title_gps_trigger;
            case ACCELEROMETER: return ResourceIds.widget_title_accelerometer;
            case LIGHT: return ResourceIds.widget_title_light;
            case PROXIMITY: return ResourceIds.widget_title_proximity;

            default:
                // Only NOT_SUPPORTED reaches this branch among the present constants.
                return ResourceIds.widget_title_not_supported;
        }
    }

    /**
     * Assigns each kind to a WidgetGroup; the result also drives getAnalyticsName. Kinds with no
     * case fall to INTERFACE: MENU, TEXT_INPUT, NUMBER_INPUT, SEGMENTED_CONTROL,
     * ICON_SEGMENTED_CONTROL, MAP, TABLE, TIME_INPUT, TEXT, SPACER, FORMATTED_TEXT and
     * NOT_SUPPORTED.
     */
    public WidgetGroup getWidgetGroup() {
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case SLOPE:
            case SWITCH:
            case STEP:
            case VERTICAL_STEP:
            case STYLED_BUTTON:
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
            case IMAGE_BUTTON:
            case LEVEL_SLIDER_WITH_SWITCH:
                return WidgetGroup.CONTROLLERS;

            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case LED:
            case GAUGE:
            case LCD:
            case TERMINAL:
            case VIDEO:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case IMAGE:
            case LEVEL_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case ENHANCED_GRAPH:
            case SIMPLE_AGGREGATION_GRAPH:
            case ICON:
            case ENHANCED_GAUGE:
            case IMAGE_ANIMATION:
            case LOTTIE_ANIMATION:
                return WidgetGroup.DISPLAYS;

            case GPS_TRIGGER:
            case GPS_STREAMING:
            case LIGHT:
            case PROXIMITY:
            case ACCELEROMETER:
                return WidgetGroup.SENSORS;

            case WEBHOOK:
            case PLAYER:
            case LINK_IMAGE_BUTTON:
            case LINK_BUTTON:
            case ALIAS_NAME:
                return WidgetGroup.OTHER;

            // TABS and DEVICE_TAGS both map to HEADER_LINE through separate case labels, so a
            // search for one label does not find the other.
            case TABS:
                return WidgetGroup.HEADER_LINE;
            case DEVICE_TILES:
                return WidgetGroup.DEVICE_MANAGEMENT;
            case BATTERY:
            case DEVICE_STATUS:
            case DEVICE_LAST_REPORTED:
            case DATA_STREAM_VALUE:
                return WidgetGroup.HEADER_LABELS;
            case DEVICE_TAGS:
                return WidgetGroup.HEADER_LINE;
            case HEADER_BUTTON:
                return WidgetGroup.HEADER_BUTTON;
            case HEADER_IMAGE:
            case HEADER_IMAGE_ANIMATION:
            case HEADER_LOTTIE_ANIMATION:
                return WidgetGroup.HEADER_BOX;
            default:
                return WidgetGroup.INTERFACE;
        }
    }

    /**
     * True for 29 kinds, split over five switches whose case sets are disjoint and each return
     * true, so their order does not change the result and the method equals a single switch over
     * their union. The list does not follow getWidgetGroup: TERMINAL (DISPLAYS), PLAYER (OTHER)
     * and MENU, TABLE, TIME_INPUT (INTERFACE) count as controls, while the sensor kinds and every
     * display other than TERMINAL do not.
     */
    public boolean isControl() {
        switch (this) {
            case TERMINAL:
            case PLAYER:
            case STEP:
            case VERTICAL_STEP:
            case IMAGE_BUTTON:
            case LEVEL_SLIDER_WITH_SWITCH:
            case HEADER_BUTTON:
                // HEADER_BUTTON is the only header kind counted as a control.
                return true;
            default:
                break;
        }
        switch (this) {
            case BUTTON:
            case SLIDER:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case TWO_AXIS_JOYSTICK:
            case RGB:
            case SLOPE:
            case SWITCH:
                return true;
            default:
                break;
        }
        switch (this) {
            case MENU:
            case TABLE:
            case TIME_INPUT:
                return true;
            default:
                break;
        }
        switch (this) {
            case STYLED_BUTTON:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case SEGMENTED_CONTROL:
            case ICON_SEGMENTED_CONTROL:
            case LINK_BUTTON:
            case LINK_IMAGE_BUTTON:
                return true;
            default:
                break;
        }
        switch (this) {
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case RGB_LIGHT_CONTROL:
                return true;
            default:
                // The last switch's default is the only false exit, reached by every kind not
                // listed in any of the five switches.
                return false;
        }
    }

    /**
     * False only for TABS, DEVICE_TILES and SPACER, true for every other kind including
     * NOT_SUPPORTED. isHiddenPropertySupported keeps its own copy of the same three kinds, so
     * editing one list leaves the other unchanged.
     */
    public boolean isDisablePropertySupported() {
        switch (this) {
            case TABS:
            case DEVICE_TILES:
            case SPACER:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Same three exclusions as isDisablePropertySupported, but kept as a separate list.
     */
    public boolean isHiddenPropertySupported() {
        switch (this) {
            case TABS:
            case DEVICE_TILES:
            case SPACER:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * True for twelve kinds only. The lists are not symmetric: HEADER_IMAGE is included but
     * HEADER_IMAGE_ANIMATION and HEADER_LOTTIE_ANIMATION are not, and GPS_STREAMING is included
     * while GPS_TRIGGER is not.
     */
    public boolean isSingleSupported() {
        switch (this) {
            case TABS:
            case MAP:
            case DEVICE_TILES:
            case DEVICE_STATUS:
            case DEVICE_LAST_REPORTED:
            case BATTERY:
            case DEVICE_TAGS:
            case HEADER_IMAGE:
            case GPS_STREAMING:
            case ACCELEROMETER:
            case LIGHT:
            case PROXIMITY:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Identity check against the fallback constant only, so the five sensor kinds report true even
     * though createWidget builds a NotSupportedWidget for them; the two checks answer different
     * questions and cannot stand in for each other.
     */
    public boolean isSupported() {
        return this != NOT_SUPPORTED;
    }

    /**
     * True for 30 listed kinds, false otherwise, including NOT_SUPPORTED. Related kinds differ:
     * VERTICAL_SLIDER and STEP_SLIDER are listed but SLIDER is not, and RADIAL_GAUGE and
     * ENHANCED_GAUGE are listed but GAUGE is not. All three HEADER_ image kinds are listed, while
     * no header label kind is.
     */
    public boolean isTitleOptional() {
        switch (this) {
            case BUTTON:
            case VERTICAL_SLIDER:
            case STEP_SLIDER:
            case VERTICAL_STEP_SLIDER:
            case RADIAL_GAUGE:
            case GRADIENT_RAMP:
            case IMAGE:
            case MENU:
            case VERTICAL_LEVEL_DISPLAY:
            case ICON:
            case IMAGE_BUTTON:
            case ENHANCED_GAUGE:
            case WEBHOOK:
            case SLOPE:
            case SWITCH:
            case DIGIT4_DISPLAY:
            case LABELED_VALUE_DISPLAY:
            case STYLED_BUTTON:
            case TEXT_INPUT:
            case NUMBER_INPUT:
            case LINK_BUTTON:
            case LINK_IMAGE_BUTTON:
            case TEXT:
            case ICON_BUTTON:
            case IMAGE_ANIMATION:
            case LOTTIE_ANIMATION:
            case FORMATTED_TEXT:
            case HEADER_IMAGE:
            case HEADER_IMAGE_ANIMATION:
            case HEADER_LOTTIE_ANIMATION:
                return true;
            default:
                return false;
        }
    }
}
