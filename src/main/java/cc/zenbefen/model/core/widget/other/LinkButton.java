/*
 * Holds the settings of a one-pin button widget: a url, separate text and colour states for on and
 * off, font size, edge and button style, five boolean display flags, optional interaction
 * analytics and a runtime target id. init sets showNavigationBar to true, and that is the baseline
 * isChanged compares against, so a widget that skipped init reports itself changed. setProperty
 * applies string updates by property key and hands keys it does not handle to the base class.
 * copy, equals and the Parcel pair each walk the same fields, and writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package cc.zenbefen.model.core.widget.other;

import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetIDWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.controllers.StyledButton;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class LinkButton extends OnePinWidget implements TargetIDWidget, FontSizeWidget, InteractionAnalyticsWidget, HasThemeSettings {

    private String url;

    /**
     * The gson-fire ExcludeByValue annotation passes each of these flags to
     * ExcludeFalseBooleanStrategy, which decides from the value whether the field is left out of
     * the JSON output.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean lockSize;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showAddressBar;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showNavigationBar;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowInBrowser;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean openDirectlyInBrowser;

    /**
     * Both states are created eagerly, so copy and setProperty can write into them without a null
     * check. In this class only the Parcel constructor replaces them, with whatever the parcel
     * holds.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    // font size
    private FontSize fontSize = FontSize.MEDIUM;

    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    private WidgetAnalytics.InteractionAnalytics analytics;

    /**
     * Being transient keeps the id out of Gson serialization, but it still travels through the
     * parcel. copy and equals both ignore it.
     */
    private transient int targetId = 0;

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
    }

    @Override
    public void copy(Widget src) {
        // Base fields are copied first. The LinkButton fields follow only when src really is a
        // LinkButton, so copying from another widget type transfers just the shared base state.
        super.copy(src);
        if (src instanceof LinkButton) {
            LinkButton srcW = (LinkButton) src;
            this.url = srcW.url;
            // The states are filled through ButtonState.copy into this widget's own instances
            // instead of taking src's references.
            this.onButtonState.copy(srcW.onButtonState);
            this.offButtonState.copy(srcW.offButtonState);
            this.fontSize = srcW.fontSize;
            this.edge = srcW.edge;
            this.buttonStyle = srcW.buttonStyle;
            this.lockSize = srcW.lockSize;
            this.showAddressBar = srcW.showAddressBar;
            this.showNavigationBar = srcW.showNavigationBar;
            this.allowInBrowser = srcW.allowInBrowser;
            this.openDirectlyInBrowser = srcW.openDirectlyInBrowser;
            // A new InteractionAnalytics is built from src's enabled flag and title, so the two
            // widgets never hold the same analytics object.
            if (srcW.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.InteractionAnalytics(srcW.analytics.getEnabled(), srcW.analytics.getTitle());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class equality is checked before the LinkButton fields. targetId is left out, so
        // two buttons that differ only in the runtime id compare equal.
        if (!super.equals(o)) return false;

        LinkButton that = (LinkButton) o;

        return lockSize == that.lockSize
                && showAddressBar == that.showAddressBar
                && showNavigationBar == that.showNavigationBar
                && allowInBrowser == that.allowInBrowser
                && openDirectlyInBrowser == that.openDirectlyInBrowser
                && Objects.equals(url, that.url)
                && Objects.equals(onButtonState, that.onButtonState)
                && Objects.equals(offButtonState, that.offButtonState)
                && fontSize == that.fontSize
                && edge == that.edge
                && buttonStyle == that.buttonStyle
                && Objects.equals(analytics, that.analytics);
    }

    @Override
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void init() {
        super.init();
        this.showNavigationBar = true;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    /**
     * The unchanged baseline has every flag false except showNavigationBar true, MEDIUM font,
     * ROUNDED edge, SOLID style, both button states unchanged and no analytics. The url is not
     * checked here; only the base class can still report a change.
     */
    @Override
    public boolean isChanged() {
        if (showAddressBar || !showNavigationBar || lockSize || allowInBrowser || openDirectlyInBrowser
                || fontSize != FontSize.MEDIUM
                || edge != StyledButton.Edge.ROUNDED
                || buttonStyle != StyledButton.ButtonStyle.SOLID
                || onButtonState.isChanged()
                || offButtonState.isChanged()) {
            return true;
        }

        // Any analytics object counts as a change, even one that is disabled.
        if (analytics != null) {
            return true;
        }

        // Reaching here means every LinkButton field matches its baseline, so the answer depends
        // only on the base-class state.
        return super.isChanged();
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public boolean isOpenDirectlyInBrowser() {
        return openDirectlyInBrowser;
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setOpenDirectlyInBrowser(boolean openDirectlyInBrowser) {
        this.openDirectlyInBrowser = openDirectlyInBrowser;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // A handled key returns true once it is applied. A colour key returns false when the value
        // cannot be parsed, and the state is left untouched. Any other key falls through to the
        // base class.
        switch (property) {
            case URL:
                this.url = value;
                return true;
            case ON_LABEL:
                this.onButtonState.setText(value);
                return true;
            case OFF_LABEL:
                this.offButtonState.setText(value);
                return true;
            case ON_COLOR:
                try {
                    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                    // IllegalArgumentException for strings it cannot read; the catch below turns
                    // that into false.
                    int color = Color.parseColor(value);

                    // Translucent input is made opaque. For example, #80FF0000 parses with alpha
                    // 0x80 (128), which is below 255, so setAlphaComponent keeps the RGB channels
                    // and yields 0xFFFF0000.
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }

                    this.onButtonState.setTextColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            // Same parse and forced-opacity steps as ON_COLOR, applied to the off state's text
            // colour.
            case OFF_COLOR:
                try {
                    int color = Color.parseColor(value);

                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }

                    this.offButtonState.setTextColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            // Same steps again, but the result becomes the on state's background colour instead of
            // its text colour.
            case ON_BACK_COLOR:
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    this.onButtonState.setBackgroundColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            case OFF_BACK_COLOR:
                try {
                    int color = Color.parseColor(value);
                    if (Color.alpha(color) < 255) {
                        color = ColorUtils.setAlphaComponent(color, 255);
                    }
                    this.offButtonState.setBackgroundColor(color);
                    return true;
                } catch (IllegalArgumentException e) {
                    return false;
                }
        }
        // Reached only when no case matched, so the base class decides both the effect and the
        // return value.
        return super.setProperty(property, value);
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, mirroring super(in) in the Parcel constructor,
        // so both sides follow one fixed order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeParcelable(this.onButtonState, flags);
        dest.writeParcelable(this.offButtonState, flags);
        dest.writeInt(this.targetId);
        // Enums travel as their ordinal, with -1 standing for null, and the constructor maps -1
        // back to null. Reordering an enum's constants changes what a stored ordinal means.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());

        // Parcel.writeBoolean exists only from API level 29 (Q), so older devices write each flag
        // as a byte, 1 or 0. The constructor branches on the same SDK check, so both sides agree
        // on the encoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.lockSize);
            dest.writeBoolean(this.showAddressBar);
            dest.writeBoolean(this.showNavigationBar);
            dest.writeBoolean(this.allowInBrowser);
            dest.writeBoolean(this.openDirectlyInBrowser);
        } else {
            dest.writeByte(lockSize ? (byte) 1 : (byte) 0);
            dest.writeByte(showAddressBar ? (byte) 1 : (byte) 0);
            dest.writeByte(showNavigationBar ? (byte) 1 : (byte) 0);
            dest.writeByte(allowInBrowser ? (byte) 1 : (byte) 0);
            dest.writeByte(openDirectlyInBrowser ? (byte) 1 : (byte) 0);
        }

        // Analytics may be null. writeParcelable records the null, and readParcelable in the
        // constructor gives null back.
        dest.writeParcelable(this.analytics, flags);
    }

    /**
     * Android's Parcel machinery uses this static CREATOR to rebuild a LinkButton and to allocate
     * typed arrays of it.
     */
    public static final Parcelable.Creator<LinkButton> CREATOR = new Parcelable.Creator<LinkButton>() {
        @Override
        public LinkButton createFromParcel(Parcel source) {
            return new LinkButton(source);
        }

        @Override
        public LinkButton[] newArray(int size) {
            return new LinkButton[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Afterwards fontSize, edge or
     * buttonStyle can be null where -1 was stored, unlike in a newly constructed widget.
     */
    protected LinkButton(Parcel in) {
        super(in);
        this.targetId = 0;
        this.url = in.readString();
        this.onButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        this.offButtonState = in.readParcelable(StyledButton.ButtonState.class.getClassLoader());
        this.targetId = in.readInt();
        int tmpHeightType = in.readInt();
        this.fontSize = tmpHeightType == -1 ? null : FontSize.values()[tmpHeightType];
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        int tmpButtonStyle = in.readInt();
        this.buttonStyle = tmpButtonStyle == -1 ? null : StyledButton.ButtonStyle.values()[tmpButtonStyle];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Must take the same SDK branch as writeToParcel, because a boolean written on Q and
            // above and a byte written below it are read with different calls.
            this.lockSize = in.readBoolean();
            this.showAddressBar = in.readBoolean();
            this.showNavigationBar = in.readBoolean();
            this.allowInBrowser = in.readBoolean();
            this.openDirectlyInBrowser = in.readBoolean();
        } else {
            this.lockSize = in.readByte() != 0;
            this.showAddressBar = in.readByte() != 0;
            this.showNavigationBar = in.readByte() != 0;
            this.allowInBrowser = in.readByte() != 0;
            this.openDirectlyInBrowser = in.readByte() != 0;
        }
        this.analytics = in.readParcelable(WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
    }
}
