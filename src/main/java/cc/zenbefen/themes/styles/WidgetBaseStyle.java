/*
 * Collects the values shared by widgets (category colors, background, border, shadow, corner
 * radius, resize frame, highlight and label text-style names) together with one public style
 * object per widget type. The per-widget styles are public fields, each tagged with a c_2 string,
 * while the shared values are private and read through getters. The six category colors have
 * public setters and backgroundColor has a package-private one; the other private values have no
 * setter in this class.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.widgets.ButtonStyle;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.themes.styles.widgets.GaugeStyle;
import cc.zenbefen.themes.styles.widgets.CytaLinStyle;
import cc.zenbefen.themes.styles.widgets.JoystickStyle;
import cc.zenbefen.themes.styles.widgets.LCDStyle;
import cc.zenbefen.themes.styles.widgets.LedStyle;
import cc.zenbefen.themes.styles.widgets.LevelStyle;
import cc.zenbefen.themes.styles.widgets.MapStyle;
import cc.zenbefen.themes.styles.widgets.MenuStyle;
import cc.zenbefen.themes.styles.widgets.NumberInputStyle;
import cc.zenbefen.themes.styles.widgets.PlayerStyle;
import cc.zenbefen.themes.styles.widgets.RGBStyle;
import cc.zenbefen.themes.styles.widgets.RadialGaugeStyle;
import cc.zenbefen.themes.styles.widgets.ReportingWidgetStyle;
import cc.zenbefen.themes.styles.widgets.SliderStyle;
import cc.zenbefen.themes.styles.widgets.SlopeControlStyle;
import cc.zenbefen.themes.styles.widgets.StepSliderStyle;
import cc.zenbefen.themes.styles.widgets.StyledButtonStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.themes.styles.widgets.TableStyle;
import cc.zenbefen.themes.styles.widgets.TabsStyle;
import cc.zenbefen.themes.styles.widgets.TerminalStyle;
import cc.zenbefen.themes.styles.widgets.TextInputStyle;
import cc.zenbefen.themes.styles.widgets.TimeInputStyle;
import cc.zenbefen.themes.styles.widgets.TimerStyle;
import cc.zenbefen.themes.styles.widgets.ValueDisplayStyle;
import cc.zenbefen.themes.styles.widgets.VideoStyle;

import ee.c_2;

public final class WidgetBaseStyle {

    /**
     * Six category colors, each with a public setter below, so they can be replaced after the
     * object is built.
     */
    private int controllersColor;
    private int displaysColor;
    private int notificationsColor;
    private int interfaceColor;
    private int otherColor;
    private int sensorsColor;

    private int backgroundColor;

    private int borderStrokeWidth;
    private int borderStrokeColor;

    /**
     * shadowAlpha and highlightAlpha have no initializer and start at 0, while resizeFrameAlpha
     * starts at 1.
     */
    private float shadowAlpha;
    private int shadowColor;

    private int cornerRadius;

    private int resizeFrameColor;
    private float resizeFrameAlpha = 1.0f;

    /**
     * highlightedShadowColor is separate from shadowColor, so the highlighted state can change the
     * shadow color on its own.
     */
    private int highlightColor;
    private int highlightedShadowColor;
    private float highlightAlpha;

    /**
     * Label styles are stored as String names rather than TextStyle objects.
     */
    private String pinLabelTextStyle;
    private String nameLabelTextStyle;

    /**
     * Refers to the widgets-package ButtonStyle, not the settings-package one used by Purchases.
     * This field and every other per-widget field are null until assigned, so widget code must
     * handle a missing entry.
     */
    @c_2("Button")
    public ButtonStyle button;

    @c_2("CytaLin")
    public CytaLinStyle cytaLin;

    @c_2("Slider")
    public SliderStyle slider;

    @c_2("Joystick")
    public JoystickStyle joystick;

    /**
     * valueDisplay and labeledValue share the ValueDisplayStyle type but are separate fields under
     * different annotation strings, so each can hold its own values.
     */
    @c_2("ValueDisplay")
    public ValueDisplayStyle valueDisplay;

    @c_2("LabeledValue")
    public ValueDisplayStyle labeledValue;

    @c_2("TextInput")
    public TextInputStyle textInput;

    @c_2("LED")
    public LedStyle led;

    @c_2("StyledButton")
    public StyledButtonStyle styledButton;

    @c_2("Gauge")
    public GaugeStyle gauge;

    @c_2("StepSlider")
    public StepSliderStyle stepSlider;

    @c_2("RadialGauge")
    public RadialGaugeStyle radialGauge;

    @c_2("ReportingWidget")
    public ReportingWidgetStyle reportingWidget;

    @c_2("Level")
    public LevelStyle level;

    /**
     * The annotation string "EnhancedGraph" matches neither the field name nor the type name, so a
     * search for superGraph will not find it.
     */
    @c_2("EnhancedGraph")
    public SuperGraphStyle superGraph;

    /**
     * Tagged "zeRGBa", a string that is not a form of the field name rgb.
     */
    @c_2("zeRGBa")
    public RGBStyle rgb;

    @c_2("Player")
    public PlayerStyle player;

    @c_2("Terminal")
    public TerminalStyle terminal;

    @c_2("SlopeControl")
    public SlopeControlStyle slopeControl;

    @c_2("MENU")
    public MenuStyle menu;

    @c_2("Tabs")
    public TabsStyle tabs;

    @c_2("Table")
    public TableStyle table;

    @c_2("NumberInput")
    public NumberInputStyle numberInput;

    @c_2("Map")
    public MapStyle map;

    @c_2("LCD")
    public LCDStyle lcd;

    @c_2("Video")
    public VideoStyle video;

    @c_2("Timer")
    public TimerStyle timer;

    @c_2("TimeInput")
    public TimeInputStyle timeInput;

    @c_2("WelteRa")
    public WelteRaStyle welteRa;

    /**
     * Explicit no-argument constructor that sets nothing beyond the field initializers.
     */
    public WidgetBaseStyle() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderStrokeColor() {
        return borderStrokeColor;
    }

    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public int getControllersColor() {
        return controllersColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getDisplaysColor() {
        return displaysColor;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getHighlightedShadowColor() {
        return highlightedShadowColor;
    }

    public int getInterfaceColor() {
        return interfaceColor;
    }

    public String getNameLabelTextStyle() {
        return nameLabelTextStyle;
    }

    public int getNotificationsColor() {
        return notificationsColor;
    }

    public int getOtherColor() {
        return otherColor;
    }

    public String getPinLabelTextStyle() {
        return pinLabelTextStyle;
    }

    public float getResizeFrameAlpha() {
        return resizeFrameAlpha;
    }

    public int getResizeFrameColor() {
        return resizeFrameColor;
    }

    public int getSensorsColor() {
        return sensorsColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Package-private, unlike the six category setters, so only classes in
     * cc.zenbefen.themes.styles can replace the background color.
     */
    void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setControllersColor(int color) {
        this.controllersColor = color;
    }

    public void setDisplaysColor(int color) {
        this.displaysColor = color;
    }

    public void setInterfaceColor(int color) {
        this.interfaceColor = color;
    }

    public void setNotificationsColor(int color) {
        this.notificationsColor = color;
    }

    public void setOtherColor(int color) {
        this.otherColor = color;
    }

    public void setSensorsColor(int color) {
        this.sensorsColor = color;
    }

}
