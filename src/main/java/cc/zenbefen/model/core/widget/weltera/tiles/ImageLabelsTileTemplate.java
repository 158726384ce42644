/*
 * Holds the settings of a tile that shows an image with two text labels and a switch; its three
 * pins are PIN_ELEMENT1, PIN_ELEMENT2 and SWITCH_PIN. The image can come from a deprecated image
 * field or from a custom light image with a dark counterpart. After Gson deserialization,
 * postProcessGson moves a legacy image that differs from the product image into customImage.
 * Instances are duplicated through copy(), the copy constructor, or a Parcel round trip, and the
 * Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TemplateLabel;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.displays.image.ImageScaling;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import java.util.Objects;

import java.util.Arrays;

import app.util2.ParcelUtils;

public class ImageLabelsTileTemplate extends TileTemplate
        implements TileTemplateWithAnalytics, HasThemeSettings {

    /**
     * Holds LABELS_COUNT (2) slots, and every non-parcel constructor fills both with a new
     * TemplateLabel; setLabels and the Parcel constructor can swap in an array of another length.
     */
    private TemplateLabel[] labels = new TemplateLabel[LABELS_COUNT];
    @Deprecated
    private String image;
    private String customImage;
    private String darkCustomImage;
    private FontSize fontSize = FontSize.MEDIUM;
    private Color color = new Color();
    private Color textColor = new Color();
    private Color switchColor = new Color();
    private WidgetAnalytics.ButtonOrSwitchAnalytics analytics;
    /**
     * Whether this field is left out of JSON output is decided per value by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCustomImageOn;
    private ImageScaling imageScaling;
    private ThemeColor themeSwitchColor;

    /**
     * Sets FILL as the scaling after the superclass has initialised; the field has no declared
     * default, so an instance that skips init() keeps null unless a parcel or copy sets it.
     */
    @Override
    public void init() {
        super.init();
        this.imageScaling = ImageScaling.FILL;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (!isCustomImageOn && customImage == null) {
            if (!Objects.equals(image, getProductImage())) {
                this.isCustomImageOn = true;
                this.customImage = image;
            }
        }
    }

    @Override
    public void copy(TileTemplate t) {
        super.copy(t);
        if (t instanceof ImageLabelsTileTemplate) {
            ImageLabelsTileTemplate it = (ImageLabelsTileTemplate) t;
            // Only the overlapping slots are copied, each as a new TemplateLabel. For example, if
            // this template has 2 labels and t has 1, slot 0 is replaced and slot 1 keeps its old
            // label.
            int length = Math.min(this.labels.length, it.labels.length);
            for (int i = 0; i < length; i++) {
                this.labels[i] = new TemplateLabel(it.labels[i]);
            }

            this.color.set(it.color);
            this.switchColor.set(it.switchColor);
            this.textColor.set(it.textColor);
            this.fontSize = it.fontSize;
            this.image = it.image;
            this.customImage = it.customImage;
            this.darkCustomImage = it.darkCustomImage;
            this.isCustomImageOn = it.isCustomImageOn;
            this.imageScaling = it.imageScaling;

            if (it.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(it.analytics.getEnabled(),
                        it.analytics.getTitle(), it.analytics.getTitleOn(), it.analytics.getTitleOff());
            }
            this.themeSwitchColor = ThemeColor.clone(it.themeSwitchColor);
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
        ImageLabelsTileTemplate that = (ImageLabelsTileTemplate) o;
        // Arrays.equals compares the labels element by element using their equals method, so two
        // separate but equal label arrays match.
        return fontSize == that.fontSize
                && isCustomImageOn == that.isCustomImageOn
                && imageScaling == that.imageScaling
                && Arrays.equals(labels, that.labels)
                && Objects.equals(image, that.image)
                && Objects.equals(customImage, that.customImage)
                && Objects.equals(darkCustomImage, that.darkCustomImage)
                && Objects.equals(color, that.color)
                && Objects.equals(textColor, that.textColor)
                && Objects.equals(switchColor, that.switchColor)
                && Objects.equals(analytics, that.analytics)
                && Objects.equals(themeSwitchColor, that.themeSwitchColor);
    }

    @Override
    public WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    public TemplateLabel[] getLabels() {
        return labels;
    }

    public void setLabels(TemplateLabel[] labels) {
        this.labels = labels;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Falls back to the dark image when no light custom image is set, so it returns null only when
     * both are null.
     */
    public String getCustomImage() {
        if (customImage == null) {
            return darkCustomImage;
        }
        return customImage;
    }

    /**
     * Also overwrites the legacy image field, so both fields hold the same value.
     */
    public void setCustomImage(String customImage) {
        this.customImage = customImage;
        this.image = customImage;
    }

    /**
     * Has a side effect: when no dark image is set, it stores the current customImage as the dark
     * image. A later setCustomImage therefore no longer flows into the dark image.
     */
    public String getDarkCustomImage() {
        if (darkCustomImage == null) {
            darkCustomImage = customImage;
        }
        return darkCustomImage;
    }

    public void setDarkCustomImage(String image) {
        this.darkCustomImage = image;
    }


    public boolean isCustomImageOn() {
        return isCustomImageOn;
    }

    /**
     * Turning the custom image off clears only the legacy image; customImage and darkCustomImage
     * keep their values.
     */
    public void setCustomImageOn(boolean customImageOn) {
        this.isCustomImageOn = customImageOn;
        if (!customImageOn) {
            this.image = null;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public ImageScaling getImageScaling() {
        return imageScaling;
    }

    public void setImageScaling(ImageScaling imageScaling) {
        this.imageScaling = imageScaling;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    /**
     * The tile color is stored in the field named color.
     */
    @Override
    public int getTileColor() {
        return color.getInt();
    }

    @Override
    public void setTileColor(int color) {
        this.color.set(color);
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

    public Color switchColor() {
        return switchColor;
    }

    /**
     * Built from the switch color on the first call and then cached, so later setSwitchColor calls
     * do not change it.
     */
    public ThemeColor getThemeSwitchColor() {
        if (themeSwitchColor == null) {
            themeSwitchColor = new ThemeColor(getSwitchColor());
        }
        return themeSwitchColor;
    }

    public void setThemeSwitchColor(ThemeColor themeColor) {
        this.themeSwitchColor = themeColor;
    }

    /**
     * The order must match the Parcel constructor. Enums are written as their ordinals, with -1
     * for null, and the labels are written as a typed array whose length travels with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeString(customImage);
        dest.writeString(darkCustomImage);
        dest.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        dest.writeParcelable(color, flags);
        dest.writeParcelable(switchColor, flags);
        dest.writeParcelable(textColor, flags);
        dest.writeTypedArray(labels, flags);
        dest.writeParcelable(analytics, flags);
        ParcelUtils.writeBoolean(dest, isCustomImageOn);
        dest.writeInt(imageScaling != null ? imageScaling.ordinal() : -1);
        dest.writeParcelable(themeSwitchColor, flags);
    }

    public static final Parcelable.Creator<ImageLabelsTileTemplate> CREATOR
            = new Parcelable.Creator<ImageLabelsTileTemplate>() {
        @Override
        public ImageLabelsTileTemplate createFromParcel(Parcel in) {
            return new ImageLabelsTileTemplate(in);
        }

        @Override
        public ImageLabelsTileTemplate[] newArray(int size) {
            return new ImageLabelsTileTemplate[size];
        }
    };

    /**
     * LABELS_COUNT sets the size of the labels array, and PINS_COUNT equals the pin count of 3
     * that the constructors pass to the superclass. The pin indices put the two label elements at
     * 0 and 1 and the switch at 2.
     */
    public static final int LABELS_COUNT = 2;
    public static final int PIN_ELEMENT1 = 0;
    public static final int PIN_ELEMENT2 = 1;
    public static final int SWITCH_PIN = 2;
    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";
    public static final int PINS_COUNT = 3;

    /**
     * The interaction is set to PAGE, and each label slot gets a fresh TemplateLabel, so no slot
     * starts as null.
     */
    public ImageLabelsTileTemplate() {
        super(TileMode.IMAGE_LABELS, 3);
        this.setInteraction(Interaction.PAGE);
        for (int i = 0; i < LABELS_COUNT; i++) {
            this.labels[i] = new TemplateLabel();
        }
    }

    public ImageLabelsTileTemplate(long id) {
        super(id, TileMode.IMAGE_LABELS, 3);
        this.setInteraction(Interaction.PAGE);
        for (int i = 0; i < LABELS_COUNT; i++) {
            this.labels[i] = new TemplateLabel();
        }
    }

    /**
     * Does the same copying as copy(), with the pin count taken from PINS_COUNT.
     */
    public ImageLabelsTileTemplate(ImageLabelsTileTemplate it) {
        super(it, PINS_COUNT);
        int length = Math.min(this.labels.length, it.labels.length);
        for (int i = 0; i < length; i++) {
            this.labels[i] = new TemplateLabel(it.labels[i]);
        }
        this.color.set(it.color);
        this.switchColor.set(it.switchColor);
        this.textColor.set(it.textColor);
        this.fontSize = it.fontSize;
        this.image = it.image;
        this.customImage = it.customImage;
        this.darkCustomImage = it.darkCustomImage;
        this.isCustomImageOn = it.isCustomImageOn;
        this.imageScaling = it.imageScaling;

        if (it.analytics == null) {
            this.analytics = null;
        } else {
            this.analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(it.analytics.getEnabled(),
                    it.analytics.getTitle(), it.analytics.getTitleOn(), it.analytics.getTitleOff());
        }
        this.themeSwitchColor = ThemeColor.clone(it.themeSwitchColor);
    }

    /**
     * The superclass part is read first. A font size or scaling value of -1 becomes null, and any
     * other value is used as an index into that enum's values(). The labels array is replaced by
     * one whose length is whatever was written.
     */
    private ImageLabelsTileTemplate(Parcel in) {
        super(in);
        this.image = in.readString();
        this.customImage = in.readString();
        this.darkCustomImage = in.readString();
        int tempFontSize = in.readInt();
        this.fontSize = tempFontSize == -1 ? null : FontSize.values()[tempFontSize];
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.switchColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.labels = in.createTypedArray(TemplateLabel.CREATOR);
        this.analytics = in.readParcelable(WidgetAnalytics.ButtonOrSwitchAnalytics.class.getClassLoader());
        this.isCustomImageOn = ParcelUtils.readBoolean(in);
        int readImageScaling = in.readInt();
        this.imageScaling = readImageScaling == -1 ? null : ImageScaling.values()[readImageScaling];
        this.themeSwitchColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }
}
