/*
 * A vertical slider adds no state of its own. It passes VERTICAL_SLIDER to AbstractSlider and
 * rebuilds itself from a Parcel through the parent's constructor.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class VerticalSlider extends AbstractSlider {

    protected VerticalSlider(Parcel in) {
        super(in);
    }

    public VerticalSlider() {
        super(WidgetType.VERTICAL_SLIDER);
    }

    /**
     * Android finds this static field by name to recreate instances from a Parcel; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<VerticalSlider> CREATOR = new Parcelable.Creator<VerticalSlider>() {
        @Override
        public VerticalSlider createFromParcel(Parcel source) {
            return new VerticalSlider(source);
        }

        @Override
        public VerticalSlider[] newArray(int size) {
            return new VerticalSlider[size];
        }
    };
}
