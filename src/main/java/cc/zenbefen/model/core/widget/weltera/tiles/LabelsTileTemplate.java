/*
 * Holds a labels tile: three TemplateLabel slots, tile, switch and text colors, a font size,
 * optional button-or-switch analytics, and an optional theme switch color. The base class is given
 * the LABELS mode and PINS_COUNT, which is four pins. Element pins use indexes 0 to 2, the switch
 * pin uses index 3, and "0" and "1" are the switch's off and on values. The copy constructor and
 * copy() rebuild the labels and analytics as new objects. The parcel constructor and writeToParcel
 * must keep the same field order.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics.ButtonOrSwitchAnalytics;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TemplateLabel;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import java.util.Objects;

import java.util.Arrays;

public class LabelsTileTemplate extends TileTemplate implements TileTemplateWithAnalytics, HasThemeSettings {

    public static final int PINS_COUNT = 4;
    public static final int LABELS_COUNT = 3;
    public static final int SWITCH_PIN = 3;
    public static final Parcelable.Creator<LabelsTileTemplate> CREATOR = new Parcelable.Creator<LabelsTileTemplate>() {
        @Override
        public LabelsTileTemplate createFromParcel(Parcel p) {
            return new LabelsTileTemplate(p);
        }

        @Override
        public LabelsTileTemplate[] newArray(int size) {
            return new LabelsTileTemplate[size];
        }
    };
    public static final String SWITCH_OFF = "0";
    public static final String SWITCH_ON = "1";
    public static final int PIN_ELEMENT1 = 0;
    public static final int PIN_ELEMENT2 = 1;
    public static final int PIN_ELEMENT3 = 2;
    /**
     * The array is sized LABELS_COUNT, but the initializer leaves every slot null. The two plain
     * constructors fill the slots. setLabels or a parcel read can replace the array with one of
     * another length, which is why the copy paths copy only up to the shorter length.
     */
    private TemplateLabel[] labels = new TemplateLabel[LABELS_COUNT];
    private Color color = new Color();
    private Color switchColor = new Color();
    private Color textColor = new Color();
    /**
     * The default is MEDIUM, but the field can become null through setFontSize(null) or a parcel
     * holding the -1 marker.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private ButtonOrSwitchAnalytics analytics;

    /**
     * Stays null until getThemeSwitchColor builds it, or until setThemeSwitchColor or a copy
     * assigns it.
     */
    private ThemeColor themeSwitchColor;

    public LabelsTileTemplate() {
        super(TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);
        // Each slot gets its own empty label, so callers reading getLabels right after
        // construction find no null entries.
        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new TemplateLabel();
        }
    }

    public LabelsTileTemplate(long id) {
        super(id, TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);
        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new TemplateLabel();
        }
    }

    public LabelsTileTemplate(LabelsTileTemplate old) {
        super(old, PINS_COUNT);
        // Copies only as many labels as both arrays hold. For example, if old has two labels,
        // slots 0 and 1 get new TemplateLabel copies, and slot 2 keeps the initializer's null.
        int actualLabels = Math.min(this.labels.length, old.labels.length);
        for (int i = 0; i < actualLabels; i++) {
            labels[i] = new TemplateLabel(old.labels[i]);
        }
        this.color.set(old.color);
        this.switchColor.set(old.switchColor);
        this.textColor.set(old.textColor);
        this.fontSize = old.fontSize;
        // Analytics are rebuilt from old's enabled flag and three titles, so the copy does not
        // hold old's analytics object; a null value stays null.
        if (old.analytics == null) {
            this.analytics = null;
        } else {
            this.analytics = new ButtonOrSwitchAnalytics(
                    old.analytics.getEnabled(),
                    old.analytics.getTitle(),
                    old.analytics.getTitleOn(),
                    old.analytics.getTitleOff());
        }
        this.themeSwitchColor = ThemeColor.clone(old.themeSwitchColor);
    }

    private LabelsTileTemplate(Parcel parcel) {
        super(parcel);
        // The font size travels as its ordinal, with -1 for null. Reading indexes
        // FontSize.values(), so the enum's order must match the order it had when the parcel was
        // written.
        int tmpFontSize = parcel.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.color = parcel.readParcelable(Color.class.getClassLoader());
        this.switchColor = parcel.readParcelable(Color.class.getClassLoader());
        this.textColor = parcel.readParcelable(Color.class.getClassLoader());
        // createTypedArray restores the array at whatever length was written, which may differ
        // from LABELS_COUNT.
        this.labels = parcel.createTypedArray(TemplateLabel.CREATOR);
        this.analytics = parcel.readParcelable(ButtonOrSwitchAnalytics.class.getClassLoader());
        this.themeSwitchColor = parcel.readParcelable(ThemeColor.class.getClassLoader());
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof LabelsTileTemplate) {
            LabelsTileTemplate labelsTileTemplate = (LabelsTileTemplate) source;
            // Works like the copy constructor, but on an existing instance: slots beyond the
            // shorter length keep their current labels instead of being cleared.
            int actualLabels = Math.min(this.labels.length, labelsTileTemplate.labels.length);
            for (int i = 0; i < actualLabels; i++) {
                labels[i] = new TemplateLabel(labelsTileTemplate.labels[i]);
            }
            this.color.set(labelsTileTemplate.color);
            this.switchColor.set(labelsTileTemplate.switchColor);
            this.textColor.set(labelsTileTemplate.textColor);
            this.fontSize = labelsTileTemplate.fontSize;
            if (labelsTileTemplate.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new ButtonOrSwitchAnalytics(
                        labelsTileTemplate.analytics.getEnabled(),
                        labelsTileTemplate.analytics.getTitle(),
                        labelsTileTemplate.analytics.getTitleOn(),
                        labelsTileTemplate.analytics.getTitleOff());
            }
            this.themeSwitchColor = ThemeColor.clone(labelsTileTemplate.themeSwitchColor);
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
        LabelsTileTemplate template = (LabelsTileTemplate) o;
        // Labels are compared element by element through Arrays.equals, and the enum font size is
        // compared by identity; every other field uses Objects.equals.
        return !(
                        !Arrays.equals(labels, template.labels)
                        || !Objects.equals(color, template.color)
                        || !Objects.equals(switchColor, template.switchColor)
                        || !Objects.equals(textColor, template.textColor)
                        || (fontSize != template.fontSize)
                        || !Objects.equals(analytics, template.analytics)
                        || !Objects.equals(themeSwitchColor, template.themeSwitchColor));
    }

    @Override
    public ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Returns the live array, so changing its elements changes this template.
     */
    public TemplateLabel[] getLabels() {
        return labels;
    }

    public int getSwitchColor() {
        return this.switchColor.getInt();
    }

    public int getTextColor() {
        return this.textColor.getInt();
    }

    public ThemeColor getThemeSwitchColor() {
        // The first call with a null theme color builds one from the current switch color and
        // stores it. Later setSwitchColor calls therefore do not change what this returns, unless
        // setThemeSwitchColor(null) clears it first.
        if (this.themeSwitchColor == null) {
            this.themeSwitchColor = new ThemeColor(getSwitchColor());
        }
        return this.themeSwitchColor;
    }

    @Override
    public int getTileColor() {
        return this.color.getInt();
    }

    @Override
    public void setAnalytics(ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLabels(TemplateLabel[] labels) {
        this.labels = labels;
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setThemeSwitchColor(ThemeColor color) {
        this.themeSwitchColor = color;
    }

    @Override
    public void setTileColor(int color) {
        this.color.set(color);
    }

    /**
     * Exposes the Color object itself rather than its int value, so callers can change the switch
     * color in place.
     */
    public Color switchColor() {
        return switchColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order is base state, font ordinal or -1, three colors, labels, analytics,
        // theme switch color. The parcel constructor reads in this same order.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.switchColor, flags);
        dest.writeParcelable(this.textColor, flags);
        dest.writeTypedArray(labels, flags);
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeSwitchColor, flags);
    }

}
