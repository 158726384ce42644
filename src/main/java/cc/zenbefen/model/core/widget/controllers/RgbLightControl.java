/*
 * Models a widget that drives an RGB light through four pins: color, button, brightness and
 * animation speed. Persistent settings (white-only mode, send-on-release, icon, frequency and
 * analytics) are copied, compared and parcelled. Transient fields cache values parsed from the pin
 * strings: getters parse on first use, and onValueReceived reparses whichever pin changed. Setters
 * write a serialized ColorValue or a number string back to the pin and mark the cache as filled.
 * valueType picks whether color and angle belong to the RGB slot or the white ("Light") slot, and
 * each slot remembers its last values so that switching modes restores them.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.additional.ColorValue;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import app.util2.NumberParser;

import java.util.Objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.gsonfire.annotations.ExcludeByValue;

public final class RgbLightControl extends MultiPinWidget implements WriteFrequencyWidget, ButtonOrSwitchAnalyticsWidget {

    /**
     * Passed to the superclass so it allocates one data stream per pin index below.
     */
    private static final int PINS_COUNT = 4;

    /**
     * Positions in the widget's pin arrays; every getValue/setValue call in this class addresses a
     * pin through one of these.
     */
    public static final int COLOR_PIN_INDEX = 0;
    public static final int BUTTON_PIN_INDEX = 1;
    public static final int BRIGHTNESS_PIN_INDEX = 2;
    public static final int ANIMATION_SPEED_PIN_INDEX = 3;

    /**
     * These bounds are used for clamping only when the pin has no IntValueType stream; otherwise
     * the stream's own max applies.
     */
    public static final int MAX_BRIGHTNESS = 100;
    public static final int MIN_BRIGHTNESS = 0;
    public static final int DEFAULT_BRIGHTNESS = 100;
    public static final int MIN_ANIMATION_SPEED = 0;
    public static final int MAX_ANIMATION_SPEED = 10000;
    public static final int DEFAULT_ANIMATION_SPEED = 10000;

    /**
     * Source-only int constants stored in valueType; setColor, setAngle and setValueType branch on
     * them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RgbLightValue {
        int COLOR = 0;
        int WHITE = 1;
        int ANIMATION = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
        int FADE = 0;
        int STROBE = 1;
    }

    /**
     * Whether this field is excluded from serialization is decided by ExcludeFalseBooleanStrategy
     * from the field's value.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean whiteOnlyModeOn;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean sendOnReleaseOn;
    private String iconName;
    private int frequency;
    private WidgetAnalytics.ButtonOrSwitchAnalytics analytics;


    /**
     * Transient cache, skipped by writeToParcel; each is*Initialized flag makes the matching
     * getter parse its pin once.
     */
    private transient boolean isBrightnessInitialized;
    private transient int brightness;

    private transient boolean isAnimationSpeedInitialized;
    private transient int animationSpeed;

    private transient boolean isColorInitialized;

    /**
     * color and angle hold the active slot's values, and the last* fields keep each slot's values
     * while the other slot is active; -1 marks an angle or white color that was never set.
     */
    private transient int color;
    private transient float angle;
    private transient boolean isAngleEnabled;
    private transient int lastColorRgb;
    private transient float lastAngleRgb;
    private transient int lastColorLight;
    private transient float lastAngleLight;
    private transient int valueType;
    private transient int[] animationColors;
    private transient int animationMode;

    /**
     * Frequency starts at 100 and animation speed at its default; the remaining cached state comes
     * from clearInnerCache.
     */
    public RgbLightControl() {
        super(WidgetType.RGB_LIGHT_CONTROL, PINS_COUNT);
        frequency = 100;
        animationSpeed = DEFAULT_ANIMATION_SPEED;
        clearInnerCache();
    }

    @Override
    public boolean isSplit() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        // The button pin has no cache field, so it is reset here directly.
        setValue(BUTTON_PIN_INDEX, null);
        // clearInnerCache does not touch animation speed, so its flag is dropped here to force a
        // reparse on the next getAnimationSpeed call.
        isAnimationSpeedInitialized = false;
        clearInnerCache();
    }

    /**
     * Resets brightness and every color, angle and animation cache to defaults. It leaves
     * animationSpeed alone, and is called by both constructors, clear and setWhiteOnlyModeOn.
     */
    private void clearInnerCache() {
        isBrightnessInitialized = false;
        brightness = DEFAULT_BRIGHTNESS;

        isColorInitialized = false;
        color = ColorValue.DEFAULT_COLOR;
        this.valueType = RgbLightValue.COLOR;
        this.angle = -1;
        this.isAngleEnabled = false;
        this.lastColorRgb = color;
        this.lastColorLight = -1;
        this.lastAngleRgb = -1;
        this.lastAngleLight = -1;
        this.animationColors = null;
        this.animationMode = AnimationMode.FADE;
    }

    @Override
    public void init() {
        super.init();
        sendOnReleaseOn = false;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof RgbLightControl) {
            RgbLightControl that = (RgbLightControl) widget;
            sendOnReleaseOn = that.sendOnReleaseOn;
            whiteOnlyModeOn = that.whiteOnlyModeOn;
            frequency = that.frequency;
            iconName = that.iconName;
            // A new analytics object is built so the two widgets never share one mutable instance.
            if (that.analytics == null) {
                analytics = null;
            } else {
                analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(
                        that.analytics.getEnabled(),
                        that.analytics.getTitle(),
                        that.analytics.getTitleOn(),
                        that.analytics.getTitleOff()
                );
            }
        }
    }

    @Override
    public void copyValue(Widget from) {
        super.copyValue(from);
        // Parses the pin value just copied by super. If the source is also an RgbLightControl, its
        // whole cache, including the initialized flags, then overwrites that parse;
        // animationColors is assigned by reference, so both widgets share the array.
        parseColor();
        if (from instanceof RgbLightControl) {
            RgbLightControl that = (RgbLightControl) from;
            isBrightnessInitialized = that.isBrightnessInitialized;
            brightness = that.brightness;
            isAnimationSpeedInitialized = that.isAnimationSpeedInitialized;
            animationSpeed = that.animationSpeed;
            isColorInitialized = that.isColorInitialized;
            color = that.color;
            angle = that.angle;
            isAngleEnabled = that.isAngleEnabled;
            lastColorRgb = that.lastColorRgb;
            lastAngleRgb = that.lastAngleRgb;
            lastColorLight = that.lastColorLight;
            lastAngleLight = that.lastAngleLight;
            valueType = that.valueType;
            animationColors = that.animationColors;
            animationMode = that.animationMode;
        }
    }

    public boolean isWhiteOnlyModeOn() {
        return whiteOnlyModeOn;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setWhiteOnlyModeOn(boolean whiteOnlyModeOn) {
        // Flipping the mode throws away cached color and brightness, so the next getter reparses
        // from the pins.
        if (whiteOnlyModeOn != this.whiteOnlyModeOn) {
            clearInnerCache();
        }
        this.whiteOnlyModeOn = whiteOnlyModeOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public int getBrightness() {
        // Lazy parse: the first call reads the pin and later calls return the cached value until
        // clear, clearInnerCache or onValueReceived runs.
        if (!isBrightnessInitialized) {
            parseBrightness();
            isBrightnessInitialized = true;
        }
        return brightness;
    }

    /**
     * Brightness counts as available only while its pin is bound; the same rule holds for
     * animation speed below.
     */
    public boolean isBrightnessSupported() {
        return isPinNotEmpty(BRIGHTNESS_PIN_INDEX);
    }

    public int getAnimationSpeed() {
        if (!isAnimationSpeedInitialized) {
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
        return animationSpeed;
    }

    public boolean isAnimationSpeedSupported() {
        return isPinNotEmpty(ANIMATION_SPEED_PIN_INDEX);
    }

    public int[] getAnimationColors() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return animationColors;
    }

    public int getAnimationMode() {
        return animationMode;
    }

    public void setAnimationColors(int[] colors) {
        this.animationColors = colors;
        // The colors are always stored, but the pin is rewritten only in ANIMATION mode; in other
        // modes they are sent later, when setValueType(ANIMATION) builds the value.
        if (valueType == RgbLightValue.ANIMATION) {
            // The animation value carries lastColorRgb with colorType 0, together with the current
            // mode and colors.
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(lastColorRgb).colorType(0)
                    .valueType(valueType).animationMode(this.animationMode).animationColors(colors).build().toString());
        }
    }

    public void setAnimationMode(int mode) {
        this.animationMode = mode;
        if (valueType == RgbLightValue.ANIMATION) {
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(lastColorRgb).colorType(0)
                    .valueType(valueType).animationMode(this.animationMode).animationColors(this.animationColors).build().toString());
        }
    }

    public int getColor() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return color;
    }

    /**
     * Not lazily parsed: parseColor never sets angle, so this returns only what setAngle,
     * setValueType or clearInnerCache left, starting at -1.
     */
    public float getAngle() {
        return angle;
    }

    public boolean isAngleEnabled() {
        return isAngleEnabled;
    }

    public int getValueType() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return valueType;
    }

    /**
     * No clamping here; the value is cached as given and written to the pin as a decimal string.
     */
    public void setBrightness(int value) {
        this.brightness = value;
        setValue(BRIGHTNESS_PIN_INDEX, String.valueOf(value));
        isBrightnessInitialized = true;
    }

    public void setAnimationSpeed(int value) {
        this.animationSpeed = value;
        setValue(ANIMATION_SPEED_PIN_INDEX, String.valueOf(value));
        isAnimationSpeedInitialized = true;
    }

    /**
     * Only COLOR and WHITE are handled; in ANIMATION mode the call changes nothing. The flag
     * passed to valueTypeAndColorType is true for the RGB slot and false for the white slot.
     */
    public void setColor(int value) {
        if (valueType == RgbLightValue.COLOR) {
            this.color = value;
            this.lastColorRgb = value;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(color).valueTypeAndColorType(true).build().toString());
            isColorInitialized = true;
        } else if (valueType == RgbLightValue.WHITE) {
            this.color = value;
            this.lastColorLight = value;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(color).valueTypeAndColorType(false).build().toString());
            isColorInitialized = true;
        }
    }

    /**
     * Updates local state only and writes nothing to any pin; in ANIMATION mode it does nothing.
     */
    public void setAngle(float value) {
        if (valueType == RgbLightValue.COLOR) {
            this.angle = value;
            this.lastAngleRgb = value;
            isAngleEnabled = true;
        } else if (valueType == RgbLightValue.WHITE) {
            this.angle = value;
            this.lastAngleLight = value;
            isAngleEnabled = true;
        }
    }

    /**
     * Switching slots restores that slot's remembered color and angle and then writes them to the
     * pin. For example, after setColor(c) in COLOR mode, setValueType(WHITE) and then
     * setValueType(COLOR), color becomes c again.
     */
    public void setValueType(int valueType) {
        this.valueType = valueType;
        if (valueType == RgbLightValue.COLOR) {
            this.color = lastColorRgb;
            this.angle = lastAngleRgb;
            // A restored angle of -1 turns the angle off; any other restored angle turns it on.
            this.isAngleEnabled = angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(color).valueTypeAndColorType(true).build().toString());
        } else if (valueType == RgbLightValue.WHITE) {
            this.color = lastColorLight;
            this.angle = lastAngleLight;
            this.isAngleEnabled = angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(color).valueTypeAndColorType(false).build().toString());
        } else if (valueType == RgbLightValue.ANIMATION) {
            // Animation turns the angle off but keeps color as it was, and it encodes lastColorRgb
            // rather than the active color.
            this.isAngleEnabled = false;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder().color(lastColorRgb).colorType(0)
                    .valueType(valueType).animationMode(this.animationMode).animationColors(this.animationColors).build().toString());
        }
    }

    @Override
    protected void onValueReceived(int pinIndex, String value) {
        // super stores the raw value first, so the parse below reads the new string; button pin
        // updates need no reparse.
        super.onValueReceived(pinIndex, value);
        if (pinIndex == COLOR_PIN_INDEX) {
            parseColor();
            isColorInitialized = true;
        } else if (pinIndex == BRIGHTNESS_PIN_INDEX) {
            parseBrightness();
            isBrightnessInitialized = true;
        } else if (pinIndex == ANIMATION_SPEED_PIN_INDEX) {
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
    }

    /**
     * An empty pin yields the ColorValue default, with valueType derived from isRgb, and leaves
     * animationColors and animationMode unchanged. Otherwise the parsed value sets color,
     * valueType and animation fields, and isRgb decides whether the color is remembered in the RGB
     * slot or the white slot.
     */
    private void parseColor() {
        String strValue = getValue(COLOR_PIN_INDEX);
        if (TextUtils.isEmpty(strValue)) {
            ColorValue colorValue = ColorValue.DEFAULT_VALUE;
            this.color = colorValue.getColor();
            this.valueType = colorValue.isRgb() ? RgbLightValue.COLOR : RgbLightValue.WHITE;
            this.lastColorRgb = this.color;
        } else {
            ColorValue colorValue = ColorValue.parse(strValue);
            this.color = colorValue.getColor();
            this.valueType = colorValue.getValueType();
            this.animationColors = colorValue.getAnimationColors();
            this.animationMode = colorValue.getAnimationMode();
            if (colorValue.isRgb()) {
                this.lastColorRgb = this.color;
            } else {
                this.lastColorLight = this.color;
            }
        }
    }

    /**
     * Four cases: an empty pin gives the stream's IntValueType max, MAX_BRIGHTNESS or
     * DEFAULT_BRIGHTNESS. A non-empty pin is parsed, and a value from an IntValueType stream is
     * taken unclamped. For example, "150" on a stream without IntValueType is clamped to 100.
     */
    private void parseBrightness() {
        String strValue = getValue(BRIGHTNESS_PIN_INDEX);
        if (TextUtils.isEmpty(strValue)) {
            // Guards against a data stream array shorter than the brightness index before
            // getDataStream is called.
            if (dataStreams.length > BRIGHTNESS_PIN_INDEX) {
                ValueDataStream brightnessDataStream = getDataStream(BRIGHTNESS_PIN_INDEX);
                if (brightnessDataStream != null && brightnessDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) brightnessDataStream.getValueType();
                    this.brightness = intValueType.getMax();
                } else {
                    this.brightness = MAX_BRIGHTNESS;
                }
            } else {
                // Only reached when the array has no brightness slot; MAX_BRIGHTNESS and
                // DEFAULT_BRIGHTNESS are both 100, so the empty-pin result is 100 here and in the
                // non-IntValueType case above.
                this.brightness = DEFAULT_BRIGHTNESS;
            }
        } else {
            if (dataStreams.length > BRIGHTNESS_PIN_INDEX) {
                ValueDataStream brightnessDataStream = getDataStream(BRIGHTNESS_PIN_INDEX);
                if (brightnessDataStream != null && brightnessDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) brightnessDataStream.getValueType();
                    this.brightness = NumberParser.parseInt(strValue, intValueType.getMax());
                } else {
                    this.brightness = NumberParser.parseInt(strValue, DEFAULT_BRIGHTNESS);
                    if (this.brightness > MAX_BRIGHTNESS) {
                        this.brightness = MAX_BRIGHTNESS;
                    } else if (this.brightness < MIN_BRIGHTNESS) {
                        this.brightness = MIN_BRIGHTNESS;
                    }
                }
            } else {
                this.brightness = NumberParser.parseInt(strValue, DEFAULT_BRIGHTNESS);
                if (this.brightness > MAX_BRIGHTNESS) {
                    this.brightness = MAX_BRIGHTNESS;
                } else if (this.brightness < MIN_BRIGHTNESS) {
                    this.brightness = MIN_BRIGHTNESS;
                }
            }
        }
    }

    /**
     * Mirrors parseBrightness with the 0..10000 range. For example, "20000" without an
     * IntValueType stream is clamped to 10000, and "-5" becomes 0.
     */
    private void parseAnimationSpeed() {
        String strValue = getValue(ANIMATION_SPEED_PIN_INDEX);
        if (TextUtils.isEmpty(strValue)) {
            if (dataStreams.length > ANIMATION_SPEED_PIN_INDEX) {
                ValueDataStream animationSpeedDataStream = getDataStream(ANIMATION_SPEED_PIN_INDEX);
                if (animationSpeedDataStream != null && animationSpeedDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) animationSpeedDataStream.getValueType();
                    this.animationSpeed = intValueType.getMax();
                } else {
                    this.animationSpeed = MAX_ANIMATION_SPEED;
                }
            } else {
                this.animationSpeed = DEFAULT_ANIMATION_SPEED;
            }
        } else {
            if (dataStreams.length > ANIMATION_SPEED_PIN_INDEX) {
                ValueDataStream animationSpeedDataStream = getDataStream(ANIMATION_SPEED_PIN_INDEX);
                if (animationSpeedDataStream != null && animationSpeedDataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) animationSpeedDataStream.getValueType();
                    this.animationSpeed = NumberParser.parseInt(strValue, intValueType.getMax());
                } else {
                    this.animationSpeed = NumberParser.parseInt(strValue, DEFAULT_ANIMATION_SPEED);
                    if (this.animationSpeed > MAX_ANIMATION_SPEED) {
                        this.animationSpeed = MAX_ANIMATION_SPEED;
                    } else if (this.animationSpeed < MIN_ANIMATION_SPEED) {
                        this.animationSpeed = MIN_ANIMATION_SPEED;
                    }
                }
            } else {
                this.animationSpeed = NumberParser.parseInt(strValue, DEFAULT_ANIMATION_SPEED);
                if (this.animationSpeed > MAX_ANIMATION_SPEED) {
                    this.animationSpeed = MAX_ANIMATION_SPEED;
                } else if (this.animationSpeed < MIN_ANIMATION_SPEED) {
                    this.animationSpeed = MIN_ANIMATION_SPEED;
                }
            }
        }
    }

    @Override
    public boolean isChanged() {
        // Only the send-on-release, non-white, icon-less setup is checked in detail: it counts as
        // changed when any data stream is non-empty or a label is set. Every other combination
        // reports changed.
        if (sendOnReleaseOn && !whiteOnlyModeOn && iconName == null) { //and no custom icon
            for (DataStream dataStream : this.getDataStreams()) {
                if (BaseDataStream.isNotEmpty(dataStream)) {
                    return true;
                }
            }
            return !TextUtils.isEmpty(getLabel());
        } else {
            return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, not a subclass. Only persistent fields are compared, so two
        // widgets showing different cached colors can still be equal.
        if (o == null || RgbLightControl.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RgbLightControl that = (RgbLightControl) o;
        return whiteOnlyModeOn == that.whiteOnlyModeOn &&
                sendOnReleaseOn == that.sendOnReleaseOn &&
                frequency == that.frequency &&
                Objects.equals(iconName, that.iconName) &&
                Objects.equals(analytics, that.analytics);
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequencyInMillis) {
        this.frequency = frequencyInMillis;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The read order in the Parcel constructor must match this write order: two flag bytes,
        // then icon, frequency and analytics.
        dest.writeByte(this.whiteOnlyModeOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeString(this.iconName);
        dest.writeInt(this.frequency);
        dest.writeParcelable(this.analytics, flags);
    }

    /**
     * This constructor does not chain to the public one, so it repeats its defaults before reading
     * the persistent fields in the order writeToParcel wrote them.
     */
    private RgbLightControl(Parcel in) {
        super(in);
        this.frequency = 100;
        this.animationSpeed = DEFAULT_ANIMATION_SPEED;
        this.clearInnerCache();

        this.whiteOnlyModeOn = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.iconName = in.readString();
        this.frequency = in.readInt();
        this.analytics = in.readParcelable(WidgetAnalytics.ButtonOrSwitchAnalytics.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an empty
     * array.
     */
    public static final Parcelable.Creator<RgbLightControl> CREATOR = new Parcelable.Creator<RgbLightControl>() {
        public RgbLightControl createFromParcel(Parcel source) {
            return new RgbLightControl(source);
        }

        public RgbLightControl[] newArray(int size) {
            return new RgbLightControl[size];
        }
    };
}
