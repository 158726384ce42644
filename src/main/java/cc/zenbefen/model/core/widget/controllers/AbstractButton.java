/*
 * Button model on top of the switch. It adds a push-mode flag, an explicit button type and an
 * optional page link. When buttonType is set it takes precedence, and pushMode is the fallback
 * when it is null. setButtonType keeps the two values consistent. Parcel fields follow the
 * superclass fields in a fixed order shared by the constructor and writeToParcel.
 */
package cc.zenbefen.model.core.widget.controllers;

import io.gsonfire.annotations.ExcludeByValue;

import android.os.Parcel;

import app.util2.NumberParser;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.PageInfoWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractButton extends AbstractSwitch implements PageInfoWidget {

    /**
     * Fallback flag used by isPushMode, getButtonType and isChanged while buttonType is null.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean pushMode;

    private ButtonType buttonType;

    private PageInfo pageInfo;

    AbstractButton(WidgetType type) {
        super(type);
    }

    protected AbstractButton(Parcel in) {
        super(in);
        // These reads mirror the writes in writeToParcel, after the superclass fields.
        this.pushMode = in.readByte() != 0;
        final int buttonTypeOrdinal = in.readInt();
        this.buttonType = buttonTypeOrdinal == -1 ? null : ButtonType.values()[buttonTypeOrdinal];
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    @Override
    public void init() {
        super.init();
        // New buttons start in push mode.
        this.pushMode = true;
    }

    @Override
    public void copy(Widget from) {
        super.copy(from);
        if (from instanceof AbstractButton) {
            AbstractButton fromButton = (AbstractButton) from;
            this.pushMode = fromButton.pushMode;
            this.buttonType = fromButton.buttonType;

            if (fromButton.pageInfo == null) {
                this.pageInfo = null;
            } else {
                // Builds a fresh PageInfo so the two buttons do not share an object whose page id
                // setProperty mutates.
                this.pageInfo = new PageInfo(fromButton.pageInfo.getPageId(), fromButton.pageInfo.getAnimationType());
            }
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
        AbstractButton that = (AbstractButton) o;
        return pushMode == that.pushMode
                && buttonType == that.buttonType
                && Objects.equals(pageInfo, that.pageInfo);
    }

    //-----------------------------
    //       Parcelable
    // ----------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.pushMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.buttonType == null ? -1 : this.buttonType.ordinal());
        dest.writeParcelable(pageInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isStateOn(ValueDataStream dataStream) {
        // PAGE and QR buttons never report an on state, whatever the data stream holds.
        return buttonType == ButtonType.PAGE || buttonType == ButtonType.QR
                ? false
                : super.isStateOn(dataStream);
    }

    @Override
    public boolean isChanged() {
        // Effective type: the explicit one, or else PUSH or SWITCH from pushMode. Only a plain
        // push button with no page link defers to the label check; a switch, for example, is
        // always changed.
        final ButtonType type = buttonType == null
                ? (pushMode ? ButtonType.PUSH : ButtonType.SWITCH)
                : buttonType;
        if (type == ButtonType.PUSH && pageInfo == null) {
            return super.isChanged();
        }
        return true;
    }

    public boolean isPushMode() {
        // With an explicit type, everything except SWITCH counts as push. For example, a PAGE
        // button returns true.
        return buttonType == null ? pushMode : buttonType != ButtonType.SWITCH;
    }

    public ButtonType getButtonType() {
        // Fills in buttonType from pushMode on first read, so this getter changes state;
        // afterwards isPushMode reads buttonType instead.
        if (buttonType == null) {
            if (pushMode) {
                buttonType = ButtonType.PUSH;
            } else {
                buttonType = ButtonType.SWITCH;
            }
        }
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
        // Keeps pushMode in step with the type. A null type also sets pushMode to true.
        this.pushMode = buttonType != ButtonType.SWITCH;
    }

    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // PAGE is handled only when a page link exists. The current page id is passed to
        // NumberParser alongside the string. Without a link, the property goes up the superclass
        // chain.
        if (property == WidgetProperty.PAGE && this.pageInfo != null) {
            this.pageInfo.setPageId(NumberParser.parseInt(propertyValue, pageInfo.getPageId()));
            return true;
        }
        return super.setProperty(property, propertyValue);
    }
}
