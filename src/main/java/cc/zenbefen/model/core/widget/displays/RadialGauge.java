/*
 * Models a radial gauge widget that adds three fields to the shared gauge state: a show-value
 * switch, a show-label switch and a label text. init turns value display on. isChanged treats that
 * state, with the label hidden and empty, as the default. Copying, equality and parceling cover
 * these three fields after the superclass ones.
 */
package cc.zenbefen.model.core.widget.displays;

import android.text.TextUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class RadialGauge extends AbstractGauge {

    public static final int MAX_LABEL_LENGTH = 12;

    /**
     * Like isShowLabelEnabled below, gson-fire asks ExcludeFalseBooleanStrategy, value by value,
     * whether to leave this flag out of the serialized JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isShowValueEnabled;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isShowLabelEnabled;

    private String gaugeLabel;

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof RadialGauge) {
            RadialGauge that = (RadialGauge) widget;
            this.isShowValueEnabled = that.isShowValueEnabled;
            this.isShowLabelEnabled = that.isShowLabelEnabled;
            this.gaugeLabel = that.gaugeLabel;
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
        RadialGauge that = (RadialGauge) o;

        // Labels are compared with Objects.equals, so two null labels match but null and "" do
        // not.
        return isShowValueEnabled == that.isShowValueEnabled
                && isShowLabelEnabled == that.isShowLabelEnabled
                && Objects.equals(gaugeLabel, that.gaugeLabel);
    }

    public String getGaugeLabel() {
        return gaugeLabel;
    }

    @Override
    public void init() {
        super.init();
        // isShowLabelEnabled stays at the Java default of false, which is the other half of the
        // state that isChanged treats as untouched.
        this.isShowValueEnabled = true;
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty counts both null and "" as no label, so clearing a label to "" returns
        // the widget to the default.
        if (isShowValueEnabled && !isShowLabelEnabled && TextUtils.isEmpty(gaugeLabel)) {
            return super.isChanged();
        }
        return true;
    }

    public boolean isShowLabelEnabled() {
        return isShowLabelEnabled;
    }

    public boolean isShowValueEnabled() {
        return isShowValueEnabled;
    }

    public void setGaugeLabel(String gaugeLabel) {
        this.gaugeLabel = gaugeLabel;
    }

    public void setShowLabelEnabled(boolean showLabelEnabled) {
        isShowLabelEnabled = showLabelEnabled;
    }

    public void setShowValueEnabled(boolean showValueEnabled) {
        isShowValueEnabled = showValueEnabled;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must match the read order in the parcel constructor: value flag, label flag, then label
        // text.
        ParcelUtils.writeBoolean(dest, this.isShowValueEnabled);
        ParcelUtils.writeBoolean(dest, this.isShowLabelEnabled);
        dest.writeString(this.gaugeLabel);
    }

    public RadialGauge() {
        super(WidgetType.RADIAL_GAUGE);
    }

    /*************************************
     ******** Parcelable methods *********
     *************************************/

    public static final Creator<RadialGauge> CREATOR = new Creator<RadialGauge>() {
        @Override
        public RadialGauge createFromParcel(android.os.Parcel source) {
            return new RadialGauge(source);
        }

        @Override
        public RadialGauge[] newArray(int size) {
            return new RadialGauge[size];
        }
    };

    /**
     * Private, so instances are rebuilt from a parcel only through CREATOR.
     */
    private RadialGauge(android.os.Parcel source) {
        super(source);
        this.isShowValueEnabled = ParcelUtils.readBoolean(source);
        this.isShowLabelEnabled = ParcelUtils.readBoolean(source);
        this.gaugeLabel = source.readString();
    }
}
