/*
 * Models a button on top of the switch behaviour, adding push mode, a ButtonType and optional page
 * information. pushMode and buttonType describe the same choice: setButtonType keeps them in step,
 * and getButtonType derives and stores a type from pushMode when none is set. The three fields are
 * copied, compared and parcelled after the parent's state.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

import parsing.NumberParser;

public abstract class AbstractButton extends AbstractSwitch {

    /**
     * Consulted only while buttonType is null; see getButtonType and isPushMode.
     */
    private boolean pushMode = true;

    private ButtonType buttonType;

    private PageInfo pageInfo;

    AbstractButton(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        // pageInfo is assigned by reference, so both buttons then hold the same PageInfo object.
        if (widget instanceof AbstractButton) {
            this.pushMode = ((AbstractButton) widget).pushMode;
            this.buttonType = ((AbstractButton) widget).buttonType;
            this.pageInfo = ((AbstractButton) widget).pageInfo;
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
        return !(pushMode != that.pushMode || buttonType != that.buttonType
                || !Objects.equals(pageInfo, that.pageInfo));
    }

    /**
     * Fills a null type from pushMode and stores it, so this getter changes state. For example,
     * pushMode false with no type sets and returns SWITCH.
     */
    public ButtonType getButtonType() {
        if (buttonType == null) {
            if (pushMode) {
                buttonType = ButtonType.PUSH;
            } else {
                buttonType = ButtonType.SWITCH;
            }
        }
        return buttonType;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Reads the field, not getButtonType, so a type not yet derived counts as changed. Only a PUSH
     * button without page info falls back to the label check.
     */
    @Override
    public boolean isChanged() {
        if (buttonType == ButtonType.PUSH && pageInfo == null) {
            return super.isChanged();
        }
        return true;
    }

    public boolean isPushMode() {
        // Any type other than SWITCH, including PAGE, counts as push mode.
        return buttonType == null ? pushMode : buttonType != ButtonType.SWITCH;
    }

    @Override
    public boolean isStateOn(ValueDataStream dataStream) {
        // A PAGE button never reports an on state, whatever the data stream holds.
        if (buttonType == ButtonType.PAGE) {
            return false;
        }
        return super.isStateOn(dataStream);
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
        // A null type also sets pushMode to true.
        this.pushMode = buttonType != ButtonType.SWITCH;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // PAGE is handled only when page info exists. Otherwise it passes to the parent's
        // setProperty.
        if (WidgetProperty.PAGE == property) {
            if (pageInfo != null) {
                int value1 = NumberParser.parseInt(value, pageInfo.getPageId());
                pageInfo.setPageId(value1);
                return true;
            }
        }
        return super.setProperty(property, value);
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends after the parent's fields. The Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.pushMode ? 1 : 0));
        dest.writeInt(this.buttonType == null ? -1 : this.buttonType.ordinal());
        dest.writeParcelable(this.pageInfo, flags);
    }

    protected AbstractButton(Parcel in) {
        super(in);
        this.pushMode = in.readByte() != 0;
        int tmpButtonType = in.readInt();
        this.buttonType = tmpButtonType == -1 ? null : ButtonType.values()[tmpButtonType];
        this.pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

}
