/*
 * A vertical step slider adds no fields of its own. It passes VERTICAL_STEP_SLIDER to
 * AbstractStepSlider and restores itself from a Parcel entirely through the parent constructor.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class VerticalStepSlider extends AbstractStepSlider {

    protected VerticalStepSlider(Parcel in) {
        super(in);
    }

    public VerticalStepSlider() {
        super(WidgetType.VERTICAL_STEP_SLIDER);
    }

    /**
     * Android reads this static field by name to recreate instances from a Parcel; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<VerticalStepSlider> CREATOR = new Parcelable.Creator<VerticalStepSlider>() {
        @Override
        public VerticalStepSlider createFromParcel(Parcel source) {
            return new VerticalStepSlider(source);
        }

        @Override
        public VerticalStepSlider[] newArray(int size) {
            return new VerticalStepSlider[size];
        }
    };
}
