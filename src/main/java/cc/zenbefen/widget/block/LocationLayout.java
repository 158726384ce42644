/*
 * Shows a location as a name line and a description line beside an icon, filled from an Address,
 * an OrgLocation or a placeholder. applyTheme styles both lines from the theme's device text
 * styles and sizes the icon to match the styled name.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgLocation;

import f7.ThemeAware;

public class LocationLayout extends ConstraintLayout implements ThemeAware {

    private ThemedTextView nameView;
    private ThemedTextView descriptionView;
    private IconView iconView;

    private String themeName;

    public LocationLayout(Context context) {
        super(context);
        init(context);
    }

    public LocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.locationLayout, this);

        nameView = (ThemedTextView) findViewById(ViewIds.title);
        descriptionView = (ThemedTextView) findViewById(ViewIds.description);
        iconView = (IconView) findViewById(ViewIds.icon);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Skips restyling when a theme with this name is already applied; while themeName is null,
        // every call restyles.
        if (themeName != null && themeName.equals(appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        // The name style is resolved through getTextStyle, while the description style is passed
        // on as the device styles return it.
        TextStyle nameStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        nameView.applyTextStyle(appTheme, nameStyle);
        descriptionView.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());

        // The icon copies the name's pixel text size and line spacing, so its height follows the
        // name line.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameView.getTextSize());
        iconView.setLineSpacing(nameView.getLineSpacingExtra(), nameView.getLineSpacingMultiplier());
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is frozen and thawed, so the child text views do not restore
        // their text; content must be set again after recreation.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public String getThemeName() {
        return themeName;
    }

    public void showPlaceholder() {
        // The placeholder hides the description; setAddress and setOrgLocation make it visible
        // again.
        nameView.setText(StringIds.noLocation);
        descriptionView.setVisibility(GONE);
    }

    public void setAddress(Address address) {
        nameView.setText(address.getStreetAddress());
        descriptionView.setText(address.toFormattedString(false));
        descriptionView.setVisibility(VISIBLE);
    }

    public void setOrgLocation(OrgLocation orgLocation) {
        nameView.setText(orgLocation.getName());
        descriptionView.setText(orgLocation.toFormattedString());
        descriptionView.setVisibility(VISIBLE);
    }
}
