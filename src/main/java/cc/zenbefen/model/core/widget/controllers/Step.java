/*
 * Builds the WidgetType.STEP control. The public constructor makes a new one, and the Parcel
 * constructor, reached through CREATOR, rebuilds one. Both hand all the work to AbstractStep.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

/**
 * The horizontal step control; like VerticalStep, all of its fields live in AbstractStep.
 */
public class Step extends AbstractStep {

    protected Step(Parcel in) {
        super(in);
    }

    public Step() {
        super(WidgetType.STEP);
    }

    /**
     * Each subclass needs its own creator, so that unparcelling yields a Step.
     */
    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
