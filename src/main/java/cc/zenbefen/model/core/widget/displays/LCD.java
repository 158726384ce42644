/*
 * Holds a 16-by-2 character LCD widget with a 32-cell screen buffer and a mode flag. In advanced
 * mode, values arriving for pin index 0 are read as commands: onValueReceived passes them to
 * updateOnAdvancedModeValue, which either blanks the buffer or calls putText. getText returns the
 * buffer as one string. isSplit and setSplit expose the same flag inverted. copy moves only
 * configuration, while copyValue and the Parcel methods also carry the buffer.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorMultiPinWidget;
import cc.zenbefen.model.core.widget.SplitMergeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.PostDeserialize;

import io.gsonfire.annotations.ExcludeByValue;

import app.util2.NumberParser;

public class LCD extends ColorMultiPinWidget implements SplitMergeWidget, ThemeColorWidget {

    /**
     * An advanced-mode print message must start with this command word.
     */
    public static final String PRINT = "p";

    public static final int HEIGHT = 2;
    public static final int WIDTH = 16;

    /**
     * An incoming value equal to this, or a null value, blanks the whole buffer.
     */
    public static final String CLEAR = "clr";

    public static final String FORMAT_VALUE_0 = "/value1/";
    public static final String FORMAT_VALUE_1 = "/value2/";

    /**
     * 32 cells in row-major order: a cell's index is x + y * WIDTH.
     */
    public static final int SIZE = WIDTH * HEIGHT;

    public static final Parcelable.Creator<LCD> CREATOR = new Parcelable.Creator<LCD>() {
        @Override
        public LCD createFromParcel(Parcel source) {
            return new LCD(source);
        }

        @Override
        public LCD[] newArray(int size) {
            return new LCD[size];
        }
    };
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean advancedMode = false;
    private String textFormatLine1;
    private String textFormatLine2;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean textLight;

    /**
     * A new array holds NUL chars until clearSymbols fills it with spaces. equals ignores it, and
     * copy leaves it alone.
     */
    private char[] symbols = new char[SIZE];

    private ThemeColor themeColor = new ThemeColor();

    public LCD() {
        super(WidgetType.LCD, 2);
    }

    private void clearSymbols() {
        for (int i = 0; i < SIZE; i++) {
            symbols[i] = ' ';
        }
    }

    // Writes text into the symbol buffer starting at column x of row y.
    private void putText(int x, int y, String text) {
        // The index is linear, so text past column 15 wraps onto the next row. For example, x=3,
        // y=1 gives index 19, and "HELLO" fills cells 19 to 23. Text is cut at the end of the
        // buffer: index 30 leaves room for only "HE". A negative index drops the leading
        // characters that would fall before cell 0.
        int idx = x + y * WIDTH;
        int absIdx = Math.abs(idx);

        if (idx < -text.length() || idx > SIZE) {
            return;
        }

        String textToInsert = text;

        if (idx < 0) {
            textToInsert = text.substring(absIdx);
            idx = 0;
        }

        int space = SIZE - idx;
        int lenToInsert = Math.min(text.length(), space);

        textToInsert.getChars(0, lenToInsert, symbols, idx);
    }

    private void updateOnAdvancedModeValue(String newValue) {
        // A print message needs at least four parts: command, x, y and text. For example, parts p,
        // 3, 1, HELLO print at column 3 of row 1. Any parts after the fourth are ignored.
        // isDigitsOnly rejects a minus sign, so x and y are never negative here. Shorter messages,
        // or any other command, leave the buffer unchanged.
        if (newValue == null || CLEAR.equals(newValue)) {
            clearSymbols();
        } else {
            String[] split = HardwareMessage.split(newValue);
            if (split.length < 4) {
                return;
            }
            if (PRINT.equals(split[0])
                    && TextUtils.isDigitsOnly(split[1])
                    && TextUtils.isDigitsOnly(split[2])) {
                int x = NumberParser.parseInt(split[1], 0);
                int y = NumberParser.parseInt(split[2], 0);
                putText(x, y, split[3]);
            }
        }
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof LCD) {
            LCD widgetSource = (LCD) fromWidget;
            // Copies configuration only. The screen buffer is moved by copyValue instead.
            this.advancedMode = widgetSource.advancedMode;
            this.textFormatLine1 = widgetSource.textFormatLine1;
            this.textFormatLine2 = widgetSource.textFormatLine2;
            this.textLight = widgetSource.textLight;
            this.themeColor = ThemeColor.clone(widgetSource.themeColor);
        }
    }

    @Override
    public void copyValue(Widget fromWidget) {
        super.copyValue(fromWidget);
        if (fromWidget instanceof LCD) {
            // Cloned so the two widgets never share one buffer array.
            this.symbols = ArrayUtils.clone(((LCD) fromWidget).symbols);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LCD lcd = (LCD) o;

        // symbols is not compared, so two LCDs with the same settings but different screen text
        // are equal.
        if (advancedMode != lcd.advancedMode) return false;
        if (textLight != lcd.textLight) return false;
        if (!Objects.equals(textFormatLine1, lcd.textFormatLine1)) return false;
        if (!Objects.equals(textFormatLine2, lcd.textFormatLine2)) return false;
        if (!Objects.equals(themeColor, lcd.themeColor)) return false;
        return true;
    }

    public String getText() {
        return new String(symbols);
    }

    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    @Override
    public boolean isChanged() {
        // Advanced mode, or a non-empty format for either line, counts as a change before the
        // superclass is asked.
        if (isAdvancedMode()) {
            return true;
        } else if (!TextUtils.isEmpty(getTextFormatLine1())
                || !TextUtils.isEmpty(getTextFormatLine2())) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public boolean isSplit() {
        // Split is the non-advanced mode. setSplit writes the inverse back, so both names read and
        // write the same flag.
        return !advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    @Override
    protected void onValueReceived(int indexForMultiPin, String newValue) {
        // The superclass handles the value first. Only in advanced mode, and only for pin index 0,
        // is the value also parsed into the buffer.
        super.onValueReceived(indexForMultiPin, newValue);
        if (advancedMode && indexForMultiPin == 0) {
            updateOnAdvancedModeValue(newValue);
        }
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // After Gson, a missing theme is created and an empty one is seeded from the base color.
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.COLOR) {
            int parsedColor;
            boolean parsed;
            int newColorValue = getColor();
            try {
                // Same handling as the other color widgets: unparseable input keeps the old color
                // and theme, and alpha is forced to 0xFF.
                parsedColor = Color.parseColor(propertyValue);
                parsed = true;
            } catch (IllegalArgumentException nfe) {
                parsedColor = newColorValue;
                parsed = false;
            }
            if (parsed) {
                // For example, #00123456 is stored as #FF123456, while the theme slots keep the
                // original input string.
                if (Color.alpha(parsedColor) < 0xFF) {
                    newColorValue = ColorUtils.setAlphaComponent(parsedColor, 0xFF);
                } else {
                    newColorValue = parsedColor;
                }
            }

            setColor(newColorValue);
            if (parsed) {
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            return true;
        }
        return super.setProperty(property, propertyValue);
    }

    @Override
    public void setSplit(boolean isSplit) {
        this.advancedMode = !isSplit;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans are stored as single bytes, and the constructor reads them back with != 0, in
        // this same field order.
        dest.writeByte((byte) (this.advancedMode ? 1 : 0));
        dest.writeString(this.textFormatLine1);
        dest.writeString(this.textFormatLine2);
        dest.writeByte((byte) (this.textLight ? 1 : 0));
        // The buffer is included in the parcel, unlike in copy and equals, so a rebuilt widget
        // shows the same characters.
        dest.writeCharArray(this.symbols);
        dest.writeParcelable(this.themeColor, flags);
    }

    private LCD(Parcel in) {
        super(in);
        this.advancedMode = in.readByte() != 0;
        this.textFormatLine1 = in.readString();
        this.textFormatLine2 = in.readString();
        this.textLight = in.readByte() != 0;
        this.symbols = in.createCharArray();
        // A null theme reads back as null, because postProcessGson is not run on this path.
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }
}
