/*
 * Holds the settings of a one-pin image button widget: a url, light and dark image strings for the
 * on and off states, image scaling, four boolean display flags, optional interaction analytics and
 * a runtime target id. The image getters pair each light image with its dark counterpart, so
 * either stands in when the other is empty. copy, equals, isChanged and the Parcel pair work on
 * the raw fields instead. setProperty writes an image key into both the light and the dark field
 * at once, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package cc.zenbefen.model.core.widget.other;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetIDWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.displays.image.ImageScaling;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class LinkImageButton extends OnePinWidget implements TargetIDWidget, InteractionAnalyticsWidget, HasThemeSettings {

    public LinkImageButton() {
        super(WidgetType.LINK_IMAGE_BUTTON);
    }

    public static final String DEVICE_ID_PATTERN = "/deviceID/";
    public static final String DEVICE_TOKEN_PATTERN = "/deviceToken/";
    public static final String USER_ID_PATTERN = "/userID/";
    public static final String USER_EMAIL_PATTERN = "/userEmail/";

    private String url;

    // on state
    private String onButtonImage;
    private String darkOnButtonImage;

    // off state
    private String offButtonImage;
    private String darkOffButtonImage;

    private ImageScaling scaling = ImageScaling.FIT;

    /**
     * As with the flags below, ExcludeFalseBooleanStrategy decides from the value whether
     * gson-fire leaves this field out of the JSON output.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showAddressBar;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showNavigationBar;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowInBrowser;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean openDirectlyInBrowser;

    private WidgetAnalytics.InteractionAnalytics analytics;

    /**
     * Transient keeps the id out of Gson output, but it still goes through the parcel. copy and
     * equals skip it.
     */
    private transient int targetId = 0;

    @Override
    public void copy(Widget src) {
        super.copy(src);
        if (src instanceof LinkImageButton) {
            LinkImageButton srcW = (LinkImageButton) src;
            this.url = srcW.url;
            // The raw fields are copied, not the getters' results, so an empty dark image stays
            // empty and the fallback still applies on the copy.
            this.onButtonImage = srcW.onButtonImage;
            this.darkOnButtonImage = srcW.darkOnButtonImage;
            this.offButtonImage = srcW.offButtonImage;
            this.darkOffButtonImage = srcW.darkOffButtonImage;
            this.scaling = srcW.scaling;
            this.showAddressBar = srcW.showAddressBar;
            this.showNavigationBar = srcW.showNavigationBar;
            this.allowInBrowser = srcW.allowInBrowser;
            this.openDirectlyInBrowser = srcW.openDirectlyInBrowser;
            // A fresh InteractionAnalytics built from src's enabled flag and title keeps the two
            // widgets from sharing one analytics object.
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
        if (!super.equals(o)) return false;

        LinkImageButton that = (LinkImageButton) o;

        // The raw image fields are compared. A widget with only onButtonImage "a.png" and one with
        // both light and dark set to "a.png" are unequal, even though every getter returns the
        // same value for both.
        return showAddressBar == that.showAddressBar
                && showNavigationBar == that.showNavigationBar
                && allowInBrowser == that.allowInBrowser
                && openDirectlyInBrowser == that.openDirectlyInBrowser
                && Objects.equals(url, that.url)
                && Objects.equals(onButtonImage, that.onButtonImage)
                && Objects.equals(darkOnButtonImage, that.darkOnButtonImage)
                && Objects.equals(offButtonImage, that.offButtonImage)
                && Objects.equals(darkOffButtonImage, that.darkOffButtonImage)
                && scaling == that.scaling
                && Objects.equals(analytics, that.analytics);
    }

    @Override
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * A null or empty dark image falls back to the light one. With offButtonImage "off.png" and
     * darkOffButtonImage null, this returns "off.png". If both are empty, the light value is
     * returned, which may be null or "".
     */
    public String getDarkOffButtonImage() {
        if (TextUtils.isEmpty(darkOffButtonImage)) {
            return offButtonImage;
        }
        return darkOffButtonImage;
    }

    public String getDarkOnButtonImage() {
        if (TextUtils.isEmpty(darkOnButtonImage)) {
            return onButtonImage;
        }
        return darkOnButtonImage;
    }

    /**
     * Mirror of the dark getters. With offButtonImage "" and darkOffButtonImage null, this returns
     * null, so callers can get null whenever both fields are empty.
     */
    public String getOffButtonImage() {
        if (TextUtils.isEmpty(offButtonImage)) {
            return darkOffButtonImage;
        }
        return offButtonImage;
    }

    public String getOnButtonImage() {
        if (TextUtils.isEmpty(onButtonImage)) {
            return darkOnButtonImage;
        }
        return onButtonImage;
    }

    public ImageScaling getScaling() {
        return scaling;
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
     * The unchanged baseline has every flag false except showNavigationBar true, FIT scaling, url
     * and all four image strings null or empty, and no analytics.
     */
    @Override
    public boolean isChanged() {
        if (showAddressBar || !showNavigationBar || allowInBrowser || openDirectlyInBrowser) {
            return true;
        }

        if (scaling != ImageScaling.FIT) {
            return true;
        }

        // Null and the empty string both count as unset, so a url of "" keeps the widget at its
        // baseline. The image checks below follow the same rule.
        if (url != null && !url.isEmpty()) {
            return true;
        }

        if (onButtonImage != null && !onButtonImage.isEmpty()) {
            return true;
        }

        if (offButtonImage != null && !offButtonImage.isEmpty()) {
            return true;
        }

        if (darkOnButtonImage != null && !darkOnButtonImage.isEmpty()) {
            return true;
        }

        if (darkOffButtonImage != null && !darkOffButtonImage.isEmpty()) {
            return true;
        }

        // Any analytics object counts as a change, enabled or not.
        if (analytics != null) {
            return true;
        }

        return super.isChanged();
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

    public void setDarkOffButtonImage(String darkOffButtonImage) {
        this.darkOffButtonImage = darkOffButtonImage;
    }

    public void setDarkOnButtonImage(String darkOnButtonImage) {
        this.darkOnButtonImage = darkOnButtonImage;
    }

    public void setOffButtonImage(String offButtonImage) {
        this.offButtonImage = offButtonImage;
    }

    public void setOnButtonImage(String onButtonImage) {
        this.onButtonImage = onButtonImage;
    }

    public void setOpenDirectlyInBrowser(boolean openDirectlyInBrowser) {
        this.openDirectlyInBrowser = openDirectlyInBrowser;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Each image key writes the same value into the light and the dark field. After
        // ON_IMAGE_URL both on getters return that value, and any separate dark image is gone.
        if (property == WidgetProperty.ON_IMAGE_URL) {
            this.onButtonImage = value;
            this.darkOnButtonImage = value;
            return true;
        }
        if (property == WidgetProperty.OFF_IMAGE_URL) {
            this.offButtonImage = value;
            this.darkOffButtonImage = value;
            return true;
        }
        if (property == WidgetProperty.URL) {
            this.url = value;
            return true;
        }
        // Reached only for keys not handled above, so the base class decides the effect and the
        // return value.
        return super.setProperty(property, value);
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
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
        // The base class writes first, mirroring super(in). The writes below must stay in the
        // order the constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.onButtonImage);
        dest.writeString(this.darkOnButtonImage);
        dest.writeString(this.offButtonImage);
        dest.writeString(this.darkOffButtonImage);
        dest.writeInt(this.targetId);
        // Scaling travels as its ordinal, with -1 for null. Reordering the ImageScaling constants
        // changes what a stored ordinal means.
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
        // The flags are written through ParcelUtils and read back in the constructor with
        // ParcelUtils.readBoolean, in the same order.
        ParcelUtils.writeBoolean(dest, this.showAddressBar);
        ParcelUtils.writeBoolean(dest, this.showNavigationBar);
        ParcelUtils.writeBoolean(dest, this.allowInBrowser);
        ParcelUtils.writeBoolean(dest, this.openDirectlyInBrowser);
        dest.writeParcelable(this.analytics, flags);
    }

    /**
     * Android's Parcel machinery uses this static CREATOR to rebuild a LinkImageButton and to
     * allocate typed arrays of it.
     */
    public static final Parcelable.Creator<LinkImageButton> CREATOR = new Parcelable.Creator<LinkImageButton>() {
        @Override
        public LinkImageButton createFromParcel(Parcel source) {
            return new LinkImageButton(source);
        }

        @Override
        public LinkImageButton[] newArray(int size) {
            return new LinkImageButton[size];
        }
    };

    /**
     * Afterwards scaling is null if -1 was stored and analytics is null if none was written,
     * unlike a newly constructed widget, whose scaling is FIT.
     */
    protected LinkImageButton(Parcel in) {
        super(in);
        this.url = in.readString();
        this.onButtonImage = in.readString();
        this.darkOnButtonImage = in.readString();
        this.offButtonImage = in.readString();
        this.darkOffButtonImage = in.readString();
        this.targetId = in.readInt();
        int tmpScaling = in.readInt();
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
        this.showAddressBar = ParcelUtils.readBoolean(in);
        this.showNavigationBar = ParcelUtils.readBoolean(in);
        this.allowInBrowser = ParcelUtils.readBoolean(in);
        this.openDirectlyInBrowser = ParcelUtils.readBoolean(in);
        this.analytics = in.readParcelable(WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
    }
}
