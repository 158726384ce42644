/*
 * Carries a command 19 request that sets one property of one widget to a string value. Its body
 * comes from HardwareMessage.create with the fixed 1, the widget id, the property's string form
 * and the value. The target, widget, property and value are also kept as fields for callers and
 * are parcelled after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

public class SetWidgetPropertyAction extends ServerAction {

    public static final Parcelable.Creator<SetWidgetPropertyAction> CREATOR = new Parcelable.Creator<SetWidgetPropertyAction>() {
        @Override
        public SetWidgetPropertyAction createFromParcel(Parcel in) {
            return new SetWidgetPropertyAction(in);
        }

        @Override
        public SetWidgetPropertyAction[] newArray(int size) {
            return new SetWidgetPropertyAction[size];
        }
    };

    private final int targetId;
    private final int widgetId;
    private final WidgetProperty property;
    private final String value;

    public WidgetProperty getProperty() {
        return property;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public SetWidgetPropertyAction(int targetId, int widgetId, WidgetProperty property, String value) {
        super((short) 19);
        this.targetId = targetId;
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;

        // property must be non-null, because toString is called on it here and ordinal is called
        // on it when parcelling.
        setBody(HardwareMessage.create(1, widgetId, property.toString(), value));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.targetId);
        dest.writeInt(this.widgetId);
        dest.writeString(this.value);
        dest.writeInt(this.property.ordinal());
    }

    private SetWidgetPropertyAction(Parcel in) {
        super(in);
        this.targetId = in.readInt();
        this.widgetId = in.readInt();
        this.value = in.readString();
        // The property is read last because writeToParcel writes it after the value. It is stored
        // as an ordinal, so WidgetProperty's constant order must match on both sides.
        this.property = WidgetProperty.values()[in.readInt()];
    }

}
