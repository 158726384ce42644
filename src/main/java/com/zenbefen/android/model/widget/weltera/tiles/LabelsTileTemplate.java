/*
 * Describes a tile that shows three labels, with a tile colour, a switch colour, a text colour and
 * a font size. It asks the superclass for four pins; constants name pin indexes 0 to 2 for the
 * elements and 3 for the switch, and SWITCH_OFF and SWITCH_ON are the strings "0" and "1". The
 * plain constructors fill the label array with fresh Label objects, while the copy constructor and
 * copy deep-copy labels through Label's copy constructor. equals, copy and the Parcel pair each
 * extend the superclass step with the same fields.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import java.util.Arrays;
import java.util.Objects;

public class LabelsTileTemplate extends TileTemplate {

    public final static int PIN_ELEMENT1 = 0;
    public final static int PIN_ELEMENT2 = 1;
    public final static int PIN_ELEMENT3 = 2;

    public final static int SWITCH_PIN = 3;

    public final static String SWITCH_OFF = "0";
    public final static String SWITCH_ON = "1";

    public final static int PINS_COUNT = 4;
    public final static int LABELS_COUNT = 3;

    /**
     * Created with LABELS_COUNT null slots. The two plain constructors fill each slot, while the
     * copy constructor fills only as many as the source has.
     */
    private Label[] labels = new Label[LABELS_COUNT];
    private Color color = new Color();
    private Color switchColor = new Color();
    private Color textColor = new Color();
    private FontSize fontSize = FontSize.MEDIUM;

    public LabelsTileTemplate() {
        super(TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);
        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new Label();
        }
    }

    public LabelsTileTemplate(int id) {
        super(id, TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);
        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new Label();
        }
    }

    public LabelsTileTemplate(LabelsTileTemplate another) {
        super(another);
        // Copies up to the shorter of the two arrays, so a source with fewer labels leaves the
        // remaining slots null here. For example, with 2 source labels, slot 2 stays null.
        int min = Math.min(this.labels.length, another.labels.length);
        for (int i = 0; i < min; i++) {
            this.labels[i] = new Label(another.labels[i]);
        }
        this.color.set(another.color);
        this.switchColor.set(another.switchColor);
        this.textColor.set(another.textColor);
        this.fontSize = another.fontSize;
    }

    @Override
    public void copy(TileTemplate tileTemplate) {
        super.copy(tileTemplate);
        if (tileTemplate instanceof LabelsTileTemplate) {
            LabelsTileTemplate labelsTemplate = (LabelsTileTemplate) tileTemplate;
            // Follows the same length rule as the copy constructor, but slots past the source's
            // length keep this template's existing labels. Each copied slot gets a new Label, so
            // copied slots do not share Label objects with the source.
            int min = Math.min(this.labels.length, labelsTemplate.labels.length);
            for (int i = 0; i < min; i++) {
                this.labels[i] = new Label(labelsTemplate.labels[i]);
            }
            this.color.set(labelsTemplate.color);
            this.switchColor.set(labelsTemplate.switchColor);
            this.textColor.set(labelsTemplate.textColor);
            this.fontSize = labelsTemplate.fontSize;
        }
    }

    @Override
    public void setTileColor(int tileColor) {
        this.color.set(tileColor);
    }

    @Override
    public int getTileColor() {
        return color.getInt();
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Returns the backing array itself, so writes into it change this template. setLabels likewise
     * stores the given array without copying, and its length then drives the min in copy.
     */
    public Label[] getLabels() {
        return labels;
    }

    public void setLabels(Label[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LabelsTileTemplate that = (LabelsTileTemplate) o;
        // Compares element by element with Label.equals, so arrays of different lengths are
        // unequal.
        if (!Arrays.equals(labels, that.labels)) return false;
        if (!Objects.equals(color, that.color)) return false;
        if (!Objects.equals(switchColor, that.switchColor)) return false;
        if (!Objects.equals(textColor, that.textColor)) return false;
        return fontSize == that.fontSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The labels go first as a typed array, then the three colours, then the font size ordinal
        // with -1 for null.
        dest.writeTypedArray(this.labels, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.switchColor, flags);
        dest.writeParcelable(this.textColor, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    protected LabelsTileTemplate(Parcel in) {
        super(in);
        // The array comes back at whatever length was written, which may differ from LABELS_COUNT
        // if setLabels changed it.
        this.labels = in.createTypedArray(Label.CREATOR);
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.switchColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    public static final Parcelable.Creator<LabelsTileTemplate> CREATOR = new Parcelable.Creator<LabelsTileTemplate>() {
        @Override
        public LabelsTileTemplate createFromParcel(Parcel source) {
            return new LabelsTileTemplate(source);
        }

        @Override
        public LabelsTileTemplate[] newArray(int size) {
            return new LabelsTileTemplate[size];
        }
    };
}
