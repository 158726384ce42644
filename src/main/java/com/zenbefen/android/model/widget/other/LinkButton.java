/*
 * Models a button widget that carries a URL and settings for how the linked page is shown: locked
 * size, address bar, navigation bar and opening in a browser. It also holds on and off ButtonState
 * styling, font size, edge and button style. copy, equals and the parcel pair cover these fields.
 * targetId is parcelled but neither copied nor compared. isChanged checks neither targetId nor
 * url. initTheme gives both states the widget type's default background color, with opposite text
 * contrast.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton.ButtonState;
import com.zenbefen.android.model.widget.controllers.StyledButton.ButtonStyle;
import com.zenbefen.android.model.widget.controllers.StyledButton.Edge;

import java.util.Objects;

public class LinkButton extends Widget implements ThemableWidget, TargetIDWidget, FontSizeWidget {

    public static final String DEFAULT_TITLE = "Link";

    public static final Parcelable.Creator<LinkButton> CREATOR = new Parcelable.Creator<LinkButton>() {
        @Override
        public LinkButton createFromParcel(Parcel in) {
            return new LinkButton(in);
        }

        @Override
        public LinkButton[] newArray(int size) {
            return new LinkButton[size];
        }
    };
    /**
     * Not checked by isChanged, so setting only a URL leaves the widget reported unchanged unless
     * the superclass says otherwise.
     */
    private String url;

    /**
     * copy writes into these existing instances, while the parcel constructor replaces them with
     * freshly read ones.
     */
    private ButtonState onButtonState = new ButtonState();
    private ButtonState offButtonState = new ButtonState();

    private FontSize fontSize = FontSize.MEDIUM;

    private Edge edge = Edge.ROUNDED;
    private ButtonStyle buttonStyle = ButtonStyle.SOLID;

    /**
     * Whether the size of the embedded web page is locked.
     */
    private boolean lockSize = false;
    /**
     * Whether the address bar is shown.
     */
    private boolean showAddressBar = false;

    /**
     * Whether the navigation bar is shown.
     */
    private boolean showNavigationBar = true;

    /**
     * Allow open address in browser
     */
    private boolean allowInBrowser = false;

    /**
     * Defaults to 0. It is written to and read from the parcel, but copy, equals and isChanged
     * ignore it.
     */
    private transient int targetId = 0;

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
    }

    /**
     * The read order mirrors writeToParcel: url, on state, off state, targetId, three enum
     * ordinals with -1 for null, then four flag bytes.
     */
    protected LinkButton(Parcel in) {
        super(in);
        url = in.readString();

        onButtonState = in.readParcelable(ButtonState.class.getClassLoader());
        offButtonState = in.readParcelable(ButtonState.class.getClassLoader());

        targetId = in.readInt();

        int fontOrdinal = in.readInt();
        fontSize = fontOrdinal == -1 ? null : FontSize.values()[fontOrdinal];

        int edgeOrdinal = in.readInt();
        edge = edgeOrdinal == -1 ? null : Edge.values()[edgeOrdinal];

        int buttonStyleOrdinal = in.readInt();
        buttonStyle = buttonStyleOrdinal == -1 ? null : ButtonStyle.values()[buttonStyleOrdinal];

        lockSize = in.readByte() != 0;
        showAddressBar = in.readByte() != 0;
        showNavigationBar = in.readByte() != 0;
        allowInBrowser = in.readByte() != 0;
    }

    @Override
    public void copy(Widget newDashboardWidget) {
        super.copy(newDashboardWidget);
        if (newDashboardWidget instanceof LinkButton) {
            LinkButton newWidget = (LinkButton) newDashboardWidget;

            this.url = newWidget.url;
            // States are copied into this widget's own ButtonState objects instead of sharing the
            // source's instances.
            this.onButtonState.copy(newWidget.onButtonState);
            this.offButtonState.copy(newWidget.offButtonState);

            this.fontSize = newWidget.fontSize;
            this.edge = newWidget.edge;
            this.buttonStyle = newWidget.buttonStyle;
            this.lockSize = newWidget.lockSize;
            this.showAddressBar = newWidget.showAddressBar;
            this.showNavigationBar = newWidget.showNavigationBar;
            this.allowInBrowser = newWidget.allowInBrowser;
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
        LinkButton that = (LinkButton) o;
        // targetId is left out, so buttons that differ only in their target still compare equal.
        return lockSize == that.lockSize
                && showAddressBar == that.showAddressBar
                && showNavigationBar == that.showNavigationBar
                && allowInBrowser == that.allowInBrowser
                && Objects.equals(url, that.url)
                && Objects.equals(onButtonState, that.onButtonState)
                && Objects.equals(offButtonState, that.offButtonState)
                && fontSize == that.fontSize
                && edge == that.edge
                && buttonStyle == that.buttonStyle;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public Edge getEdge() {
        return edge;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Both states share the type's default background. On a light theme the on state gets dark
        // text and the off state light text; a dark theme swaps them.
        int backColor = getType().getDefaultColor(theme);
        onButtonState.setBackgroundColor(backColor);
        onButtonState.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        offButtonState.setBackgroundColor(backColor);
        offButtonState.setTextColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    @Override
    public boolean isChanged() {
        // Each clause tests one field against its initial value, for example navigation bar shown
        // and ROUNDED edge. Evaluation stops at the first difference, and the superclass is
        // consulted last.
        return showAddressBar
                || !showNavigationBar
                || lockSize
                || allowInBrowser
                || fontSize != FontSize.MEDIUM
                || edge != Edge.ROUNDED
                || buttonStyle != ButtonStyle.SOLID
                || onButtonState.isChanged()
                || offButtonState.isChanged()
                || super.isChanged();
    }

    public boolean isLockSize() {
        return lockSize;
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

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);

        dest.writeParcelable(onButtonState, flags);
        dest.writeParcelable(offButtonState, flags);

        dest.writeInt(targetId);

        // -1 stands for a null enum, and the parcel constructor maps it back to null.
        dest.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        dest.writeInt(edge == null ? -1 : edge.ordinal());
        dest.writeInt(buttonStyle == null ? -1 : buttonStyle.ordinal());
        // Each flag takes one byte, written as 1 or 0; the constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (lockSize ? 1 : 0));
        dest.writeByte((byte) (showAddressBar ? 1 : 0));
        dest.writeByte((byte) (showNavigationBar ? 1 : 0));
        dest.writeByte((byte) (allowInBrowser ? 1 : 0));
    }
}
