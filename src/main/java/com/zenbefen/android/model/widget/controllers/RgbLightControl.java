/*
 * Models a four-pin light control whose colour, button, brightness and animation-speed values
 * arrive as strings on pins. A getter parses its pin into transient cached fields the first time
 * it is called, and onValueReceived parses a pin as soon as a new value lands on it. Setters work
 * the other way: they update the cache and write an encoded string back to the pin. setValueType
 * switches the colour pin between remembered RGB and white colours and angles, or an animation
 * value. Only white-only mode, send-on-release, frequency and icon name are parcelled, copied by
 * copy and compared by equals.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import util.NumberParser;

/**
 * @see WidgetType#RGB_LIGHT_CONTROL
 */
public final class RgbLightControl extends MultiPinWidget implements WriteFrequencyWidget {

    /**
     * Positions inside the widget's data streams; PINS_COUNT of four passed to the superclass
     * covers indexes 0 through 3.
     */
    public static final int COLOR_PIN_INDEX = 0;
    public static final int BUTTON_PIN_INDEX = 1;
    public static final int BRIGHTNESS_PIN_INDEX = 2;
    public static final int ANIMATION_SPEED_PIN_INDEX = 3;

    /**
     * Fallback range used when the brightness pin has no IntValueType to supply its own maximum;
     * out-of-range parses are clamped to it.
     */
    public static final int MIN_BRIGHTNESS = 0;
    public static final int MAX_BRIGHTNESS = 100;
    public static final int DEFAULT_BRIGHTNESS = MAX_BRIGHTNESS;

    /**
     * Fallback range for animation speed; because the default equals the maximum, an empty value
     * with no stream resolves to 10000.
     */
    public static final int MIN_ANIMATION_SPEED = 0;
    public static final int MAX_ANIMATION_SPEED = 10_000;
    public static final int DEFAULT_ANIMATION_SPEED = MAX_ANIMATION_SPEED;

    /**
     * Source-retained int constants stored in valueType; COLOR and WHITE each keep their own last
     * colour and angle, which setValueType restores.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RgbLightValue {
        int COLOR = 0;
        int WHITE = 1;
        int ANIMATION = 2;
    }

    /**
     * Values kept in animationMode and encoded into the colour pin string only when valueType is
     * ANIMATION.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
        int FADE = 0;
        int STROBE = 1;
    }

    private static final int PINS_COUNT = 4;

    /**
     * Persistent configuration; these, with iconName, are the fields parcelled, copied by copy,
     * compared in equals and checked by isChanged.
     */
    private boolean whiteOnlyModeOn = false;
    private boolean sendOnReleaseOn = true;
    private int frequency = 100;

    /**
     * Each isXInitialized flag set to false makes the next matching getter reparse its pin instead
     * of returning the cached value.
     */
    private transient boolean isBrightnessInitialized = false;
    private transient int brightness = DEFAULT_BRIGHTNESS;

    private transient boolean isAnimationSpeedInitialized = false;
    private transient int animationSpeed = DEFAULT_ANIMATION_SPEED;

    private transient boolean isColorInitialized = false;
    private transient int color = Color.GREEN;
    /**
     * -1 means no angle; setValueType sets isAngleEnabled by comparing the restored angle against
     * -1.
     */
    private transient float angle = -1;
    private transient boolean isAngleEnabled = false;
    /**
     * Last colour and angle per mode, so switching from WHITE back to COLOR restores the previous
     * RGB choice rather than the white one.
     */
    private transient int lastColorRgb = Color.GREEN;
    private transient float lastAngleRgb = -1;
    private transient int lastColorLight = Color.WHITE;
    private transient float lastAngleLight = -1;
    private transient int valueType = RgbLightValue.COLOR;
    private transient int[] animationColors = null;
    private transient int animationMode = AnimationMode.FADE;
    private String iconName;

    public RgbLightControl() {
        super(WidgetType.RGB_LIGHT_CONTROL, PINS_COUNT);
    }

    /**
     * Resets the colour and brightness caches to their defaults and drops the initialised flags so
     * the next getters reparse; animation speed is left alone, which is why clear resets that flag
     * itself.
     */
    private void clearInnerCache() {
        isBrightnessInitialized = false;
        brightness = DEFAULT_BRIGHTNESS;

        isColorInitialized = false;
        color = Color.GREEN;
        valueType = RgbLightValue.COLOR;
        angle = -1;
        isAngleEnabled = false;
        lastColorRgb = Color.GREEN;
        lastColorLight = Color.WHITE;
        lastAngleRgb = -1;
        lastAngleLight = -1;
        animationColors = null;
        animationMode = AnimationMode.FADE;
    }

    /**
     * An empty pin value takes the IntValueType maximum when the stream exists and has that type,
     * otherwise 10000. A non-empty value is parsed with the applicable maximum as NumberParser's
     * second argument. Only the paths without an IntValueType clamp: a parsed 12000 becomes 10000
     * and a parsed -5 becomes 0.
     */
    private void parseAnimationSpeed() {
        String valueAsString = getValue(ANIMATION_SPEED_PIN_INDEX);
        if (TextUtils.isEmpty(valueAsString)) {
            if (dataStreams.length > ANIMATION_SPEED_PIN_INDEX) {
                ValueDataStream dataStream = getDataStream(ANIMATION_SPEED_PIN_INDEX);
                if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                    animationSpeed = ((IntValueType) dataStream.getValueType()).getMax();
                } else {
                    animationSpeed = MAX_ANIMATION_SPEED;
                }
            } else {
                animationSpeed = DEFAULT_ANIMATION_SPEED;
            }
            return;
        }

        // In the IntValueType branch no clamp is applied, so the result is exactly what
        // NumberParser returns.
        if (dataStreams.length > ANIMATION_SPEED_PIN_INDEX) {
            ValueDataStream dataStream = getDataStream(ANIMATION_SPEED_PIN_INDEX);
            if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                animationSpeed = NumberParser.parseInt(valueAsString, ((IntValueType) dataStream.getValueType()).getMax());
            } else {
                animationSpeed = NumberParser.parseInt(valueAsString, MAX_ANIMATION_SPEED);
                if (animationSpeed > MAX_ANIMATION_SPEED) {
                    animationSpeed = MAX_ANIMATION_SPEED;
                } else if (animationSpeed < MIN_ANIMATION_SPEED) {
                    animationSpeed = MIN_ANIMATION_SPEED;
                }
            }
        } else {
            animationSpeed = NumberParser.parseIntOrDefault(valueAsString, MAX_ANIMATION_SPEED);
            if (animationSpeed > MAX_ANIMATION_SPEED) {
                animationSpeed = MAX_ANIMATION_SPEED;
            } else if (animationSpeed < MIN_ANIMATION_SPEED) {
                animationSpeed = MIN_ANIMATION_SPEED;
            }
        }
    }

    /**
     * Mirrors parseAnimationSpeed with the 0 to 100 range, so with no typed stream a parsed 150
     * becomes 100 and -3 becomes 0.
     */
    private void parseBrightness() {
        String valueAsString = getValue(BRIGHTNESS_PIN_INDEX);
        if (TextUtils.isEmpty(valueAsString)) {
            if (dataStreams.length > BRIGHTNESS_PIN_INDEX) {
                ValueDataStream dataStream = getDataStream(BRIGHTNESS_PIN_INDEX);
                if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                    brightness = ((IntValueType) dataStream.getValueType()).getMax();
                } else {
                    brightness = MAX_BRIGHTNESS;
                }
            } else {
                brightness = DEFAULT_BRIGHTNESS;
            }
            return;
        }

        if (dataStreams.length > BRIGHTNESS_PIN_INDEX) {
            ValueDataStream dataStream = getDataStream(BRIGHTNESS_PIN_INDEX);
            if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                brightness = NumberParser.parseInt(valueAsString, ((IntValueType) dataStream.getValueType()).getMax());
            } else {
                brightness = NumberParser.parseInt(valueAsString, MAX_BRIGHTNESS);
                if (brightness > MAX_BRIGHTNESS) {
                    brightness = MAX_BRIGHTNESS;
                } else if (brightness < MIN_BRIGHTNESS) {
                    brightness = MIN_BRIGHTNESS;
                }
            }
        } else {
            brightness = NumberParser.parseInt(valueAsString, MAX_BRIGHTNESS);
            if (brightness > MAX_BRIGHTNESS) {
                brightness = MAX_BRIGHTNESS;
            } else if (brightness < MIN_BRIGHTNESS) {
                brightness = MIN_BRIGHTNESS;
            }
        }
    }

    /**
     * An empty pin falls back to ColorValue.DEFAULT_VALUE and picks COLOR or WHITE from its isRgb,
     * leaving animationColors and animationMode unchanged. A non-empty pin is fully decoded,
     * including animation data, and its colour is remembered for whichever mode isRgb reports.
     * Angles are never touched here.
     */
    private void parseColor() {
        String valueAsString = getValue(COLOR_PIN_INDEX);
        if (TextUtils.isEmpty(valueAsString)) {
            ColorValue colorValue = ColorValue.DEFAULT_VALUE;
            color = colorValue.getColor();
            valueType = colorValue.isRgb() ? RgbLightValue.COLOR : RgbLightValue.WHITE;
            lastColorRgb = color;
        } else {
            ColorValue colorValue = ColorValue.parse(valueAsString);
            color = colorValue.getColor();
            valueType = colorValue.getValueType();
            animationColors = colorValue.getAnimationColors();
            animationMode = colorValue.getAnimationMode();

            if (colorValue.isRgb()) {
                lastColorRgb = color;
            } else {
                lastColorLight = color;
            }
        }
    }

    /**
     * Besides the superclass reset, nulls the button pin and forces animation speed to be
     * reparsed, which clearInnerCache does not do.
     */
    @Override
    public void clear() {
        super.clear();
        setValue(BUTTON_PIN_INDEX, null);
        isAnimationSpeedInitialized = false;
        clearInnerCache();
    }

    /**
     * Copies only configuration; the parsed value cache is carried over separately by copyValue.
     */
    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof RgbLightControl) {
            RgbLightControl rgbLightControl = (RgbLightControl) source;

            sendOnReleaseOn = rgbLightControl.sendOnReleaseOn;
            whiteOnlyModeOn = rgbLightControl.whiteOnlyModeOn;
            frequency = rgbLightControl.frequency;
            iconName = rgbLightControl.iconName;
        }
    }

    /**
     * The superclass copies the pin values first, and parseColor then refreshes colour fields from
     * this widget's own pin. When the source is also an RgbLightControl, its whole cache
     * overwrites that, including angles and per-mode last colours that the pin string does not
     * hold. animationColors ends up as the same array reference as the source's.
     */
    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        parseColor();
        if (source instanceof RgbLightControl) {
            RgbLightControl rgbLightControl = (RgbLightControl) source;

            isBrightnessInitialized = rgbLightControl.isBrightnessInitialized;
            brightness = rgbLightControl.brightness;

            isAnimationSpeedInitialized = rgbLightControl.isAnimationSpeedInitialized;
            animationSpeed = rgbLightControl.animationSpeed;

            isColorInitialized = rgbLightControl.isColorInitialized;
            color = rgbLightControl.color;
            angle = rgbLightControl.angle;
            isAngleEnabled = rgbLightControl.isAngleEnabled;
            lastColorRgb = rgbLightControl.lastColorRgb;
            lastAngleRgb = rgbLightControl.lastAngleRgb;
            lastColorLight = rgbLightControl.lastColorLight;
            lastAngleLight = rgbLightControl.lastAngleLight;
            valueType = rgbLightControl.valueType;
            animationColors = rgbLightControl.animationColors;
            animationMode = rgbLightControl.animationMode;
        }
    }

    /**
     * Requires the exact class and superclass equality, then compares only the four configuration
     * fields; the transient value cache plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || RgbLightControl.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RgbLightControl that = (RgbLightControl) o;
        return whiteOnlyModeOn == that.whiteOnlyModeOn
                && sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency
                && Objects.equals(iconName, that.iconName);
    }

    @Override
    public boolean isSplit() {
        return true;
    }

    /**
     * Never parses; angle changes only through setAngle, setValueType and copyValue.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * getColor, getValueType and this getter share isColorInitialized, so one parseColor call
     * serves all three.
     */
    public int[] getAnimationColors() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return animationColors;
    }

    /**
     * Does not parse, so it reflects the pin only after a colour getter, onValueReceived or
     * copyValue has run parseColor.
     */
    @AnimationMode
    public int getAnimationMode() {
        return animationMode;
    }

    /**
     * Lazily parses once; later calls return the cached value until clear, onValueReceived or
     * setAnimationSpeed changes it.
     */
    public int getAnimationSpeed() {
        if (!isAnimationSpeedInitialized) {
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
        return animationSpeed;
    }

    /**
     * Same lazy pattern as getAnimationSpeed, backed by parseBrightness.
     */
    public int getBrightness() {
        if (!isBrightnessInitialized) {
            parseBrightness();
            isBrightnessInitialized = true;
        }
        return brightness;
    }

    public int getColor() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return color;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public String getIconName() {
        return iconName;
    }

    public int getValueType() {
        if (!isColorInitialized) {
            parseColor();
            isColorInitialized = true;
        }
        return valueType;
    }

    public boolean isAngleEnabled() {
        return isAngleEnabled;
    }

    /**
     * Reports changed when any configuration differs from its default (send-on-release true,
     * white-only false, no icon, frequency 100), any data stream is non-empty, or a label is set.
     */
    @Override
    public boolean isChanged() {
        if (!sendOnReleaseOn || whiteOnlyModeOn || iconName != null || frequency != 100) {
            return true;
        }

        for (DataStream dataStream : getDataStreams()) {
            if (BaseDataStream.isNotEmpty(dataStream)) {
                return true;
            }
        }

        return !TextUtils.isEmpty(getLabel());
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public boolean isWhiteOnlyModeOn() {
        return whiteOnlyModeOn;
    }

    /**
     * Parses the updated pin at once and marks it initialised so getters skip a reparse; the
     * button pin has no cache and is not parsed.
     */
    @Override
    protected void onValueReceived(int pin, String valueAsString) {
        super.onValueReceived(pin, valueAsString);
        if (pin == COLOR_PIN_INDEX) {
            parseColor();
            isColorInitialized = true;
        } else if (pin == BRIGHTNESS_PIN_INDEX) {
            parseBrightness();
            isBrightnessInitialized = true;
        } else if (pin == ANIMATION_SPEED_PIN_INDEX) {
            parseAnimationSpeed();
            isAnimationSpeedInitialized = true;
        }
    }

    /**
     * Stores the angle as the current one and as the active mode's last angle; in ANIMATION mode
     * the call is ignored. The angle is never written to a pin.
     */
    public void setAngle(float angle) {
        if (valueType == RgbLightValue.COLOR) {
            this.angle = angle;
            this.lastAngleRgb = angle;
            this.isAngleEnabled = true;
        } else if (valueType == RgbLightValue.WHITE) {
            this.angle = angle;
            this.lastAngleLight = angle;
            this.isAngleEnabled = true;
        }
    }

    /**
     * The array is always stored, but the pin is rewritten only in ANIMATION mode, with
     * lastColorRgb as the base colour of the encoded value.
     */
    public void setAnimationColors(int[] animationColors) {
        this.animationColors = animationColors;
        if (valueType == RgbLightValue.ANIMATION) {
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(lastColorRgb)
                    .colorType(RgbLightValue.COLOR)
                    .valueType(RgbLightValue.ANIMATION)
                    .animationMode(animationMode)
                    .animationColors(animationColors).build().toString());
        }
    }

    /**
     * Same rule as setAnimationColors: the mode is always stored and encoded into the pin only
     * when valueType is ANIMATION.
     */
    public void setAnimationMode(@AnimationMode int animationMode) {
        this.animationMode = animationMode;
        if (valueType == RgbLightValue.ANIMATION) {
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(lastColorRgb)
                    .colorType(RgbLightValue.COLOR)
                    .valueType(RgbLightValue.ANIMATION)
                    .animationMode(animationMode)
                    .animationColors(animationColors).build().toString());
        }
    }

    /**
     * Stores the speed unclamped and writes it as a decimal string, marking the cache valid so no
     * reparse follows.
     */
    public void setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
        setValue(ANIMATION_SPEED_PIN_INDEX, String.valueOf(animationSpeed));
        isAnimationSpeedInitialized = true;
    }

    /**
     * No range check here: the value is cached and written as given, unlike parsed values, which
     * are clamped.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        setValue(BRIGHTNESS_PIN_INDEX, String.valueOf(this.brightness));
        isBrightnessInitialized = true;
    }

    /**
     * Updates the current colour and the active mode's last colour, then writes the pin with
     * valueTypeAndColorType(true) for RGB or false for white. In ANIMATION mode nothing changes.
     */
    public void setColor(int color) {
        if (valueType == RgbLightValue.COLOR) {
            this.color = color;
            this.lastColorRgb = color;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(color)
                    .valueTypeAndColorType(true)
                    .build().toString());
            isColorInitialized = true;
        } else if (valueType == RgbLightValue.WHITE) {
            this.color = color;
            this.lastColorLight = color;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(color)
                    .valueTypeAndColorType(false)
                    .build().toString());
            isColorInitialized = true;
        }
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    /**
     * COLOR and WHITE restore that mode's last colour and angle, enabling the angle only if it is
     * not -1, and re-encode the pin. ANIMATION disables the angle and encodes lastColorRgb with
     * the current mode and colours. Any other value is stored without writing the pin.
     */
    public void setValueType(int valueType) {
        this.valueType = valueType;
        if (valueType == RgbLightValue.COLOR) {
            this.color = lastColorRgb;
            this.angle = lastAngleRgb;
            isAngleEnabled = angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(color)
                    .valueTypeAndColorType(true)
                    .build().toString());
        } else if (valueType == RgbLightValue.WHITE) {
            this.color = lastColorLight;
            this.angle = lastAngleLight;
            isAngleEnabled = angle != -1;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(color)
                    .valueTypeAndColorType(false)
                    .build().toString());
        } else if (valueType == RgbLightValue.ANIMATION) {
            isAngleEnabled = false;
            setValue(COLOR_PIN_INDEX, new ColorValue.Builder()
                    .color(lastColorRgb)
                    .colorType(RgbLightValue.COLOR)
                    .valueType(RgbLightValue.ANIMATION)
                    .animationMode(animationMode)
                    .animationColors(animationColors).build().toString());
        }
    }

    /**
     * Only a real toggle clears the cache, so setting the same value keeps already parsed colour
     * and brightness.
     */
    public void setWhiteOnlyModeOn(boolean whiteOnlyModeOn) {
        if (whiteOnlyModeOn != this.whiteOnlyModeOn) {
            clearInnerCache();
        }
        this.whiteOnlyModeOn = whiteOnlyModeOn;
    }

    /**
     * Writes the four configuration fields after the superclass data; the parcel constructor must
     * read them back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.whiteOnlyModeOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeString(this.iconName);
        dest.writeInt(this.frequency);
    }

    /**
     * The transient cache is not in the parcel, so it starts from field initialisers with every
     * flag false and is reparsed from pins on first access.
     */
    protected RgbLightControl(Parcel in) {
        super(in);
        this.whiteOnlyModeOn = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.iconName = in.readString();
        this.frequency = in.readInt();
    }

    /**
     * Rebuilds instances through the parcel constructor for the Android Parcelable mechanism.
     */
    public static final Parcelable.Creator<RgbLightControl> CREATOR = new Parcelable.Creator<RgbLightControl>() {
        @Override
        public RgbLightControl createFromParcel(Parcel source) {
            return new RgbLightControl(source);
        }

        @Override
        public RgbLightControl[] newArray(int size) {
            return new RgbLightControl[size];
        }
    };
}
