/*
 * Row holder for a menu of widgets. bind fills the name and icon, then either shows an installed
 * or unavailable detail with the row dimmed and row taps ignored, or hides the detail for a
 * selectable row. Theme styling is cached by theme name and reapplied only when the current theme
 * changes, so most binds skip it. Row taps go to onWidgetClick when the item is selectable, and
 * menu-button taps go to onInfoClick with the row's name, both through the listener from
 * setListener.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.WidgetBackgroundHelper;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.WidgetBox;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.WidgetType;

import themes.ThemeManager;

import v2.Drawables;
import v2.Ids;
import v2.Strings;

class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AppCompatImageView iconView;
    private final TextView nameView;
    private final TextView detailView;
    private final ImageView menuButton;

    /**
     * Set by bind; false for installed or unavailable items, so row taps are dropped.
     */
    private boolean clickable;
    private MenuAdapter.ActionListener listener;

    /**
     * Both styles are copies made in applyTheme, so changing them here leaves the theme's own
     * styles alone.
     */
    private TextStyle installedTextStyle;
    private TextStyle energyCostTextStyle;
    /**
     * Name of the theme last applied to this holder; null until the first bind.
     */
    private String themeName;
    private WidgetType widgetType;

    MenuItemHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(Ids.widgetIcon);
        nameView = itemView.findViewById(Ids.widgetName);
        detailView = itemView.findViewById(Ids.detailInfo);

        itemView.setOnClickListener(this);

        menuButton = itemView.findViewById(Ids.menuButton);
        menuButton.setOnClickListener(this);

        iconView.setBackground(new IconStateListDrawable(itemView.getContext()));
    }

    private void setDetailResource(@StringRes int resId) {
        setDetailText(detailView.getResources().getString(resId));
    }

    private void setDetailText(String info) {
        detailView.setText(info);
        // Clears any compound drawable the detail view may still carry from an earlier bind.
        detailView.setCompoundDrawablesRelative(null, null, null, null);

        // Runs only after applyTheme has set the styles; on a first bind setDetailText runs before
        // applyTheme, which then styles the detail itself.
        if (themeName != null && energyCostTextStyle != null) {
            AppTheme appTheme = ThemeManager.getInstance().getTheme(themeName);
            ThemedTextView.applyTextStyle(detailView, appTheme, installedTextStyle);
        }
        if (detailView.getVisibility() != View.VISIBLE) {
            detailView.setVisibility(View.VISIBLE);
        }
        // Dims name and icon to 40% to show the item can't be added; bind restores 1.0 for
        // selectable items.
        nameView.setAlpha(0.4f);
        iconView.setAlpha(0.4f);
        iconView.setEnabled(false);
    }

    private void applyTheme(AppTheme appTheme, MenuItem item) {
        WidgetBox widget = appTheme.widgetBox;
        ThemedTextView.applyTextStyle(nameView, appTheme, appTheme.getTextStyle(widget.getWidgetNameTextStyle()));

        // The styles are kept in fields because setDetailText needs them later, when applyTheme is
        // skipped for an unchanged theme.
        installedTextStyle = new TextStyle(appTheme.getTextStyle(widget.getWidgetInstalledTextStyle()));
        energyCostTextStyle = new TextStyle(appTheme.getTextStyle(widget.getWidgetEnergyCostTextStyle()));

        if (item.isInstalled() || item.isUnavailable()) {
            ThemedTextView.applyTextStyle(detailView, appTheme, installedTextStyle);
        } else {
            ThemedTextView.applyTextStyle(detailView, appTheme, energyCostTextStyle);
        }
        menuButton.setColorFilter(appTheme.parseColor(widget.getInfoColor(), widget.getInfoAlpha()), PorterDuff.Mode.SRC_ATOP);

        Context context = iconView.getContext();
        WidgetBaseStyle widgetStyle = appTheme.widget;

        // Cast holds because the constructor set this background. Both states are styled alike,
        // each mutated first so the change doesn't reach other drawables loaded from the same
        // resource.
        IconStateListDrawable iconStateListDrawable = (IconStateListDrawable) iconView.getBackground();

        // Cast assumes the icon background resource is a layer drawable.
        WidgetBackgroundHelper.applyBackground((LayerDrawable) iconStateListDrawable.getNormal().mutate(), context, appTheme, widgetStyle);
        WidgetBackgroundHelper.applyBackground((LayerDrawable) iconStateListDrawable.getPressed().mutate(), context, appTheme, widgetStyle);
    }

    void setListener(MenuAdapter.ActionListener listener) {
        this.listener = listener;
    }

    public void bind(MenuItem menuItem) {
        widgetType = menuItem.getWidgetType();

        nameView.setText(menuItem.getName());
        // A zero resource id clears the image, so a row reused for another item doesn't keep its
        // old icon.
        if (menuItem.getIconResId() == 0) {
            iconView.setImageBitmap(null);
        } else {
            iconView.setImageResource(menuItem.getIconResId());
        }

        if (menuItem.isInstalled()) {
            setDetailResource(Strings.installed);
            this.clickable = false;
        } else if (menuItem.isUnavailable()) {
            setDetailResource(Strings.unavailable);
            this.clickable = false;
        } else {
            if (detailView.getVisibility() != View.GONE) {
                detailView.setVisibility(View.GONE);
            }
            nameView.setAlpha(1.0f);
            iconView.setAlpha(1.0f);
            iconView.setEnabled(true);
            this.clickable = true;
        }

        // Compares against the current theme name; e.g. after a theme switch the names differ and
        // the holder restyles on its next bind.
        if (themeName == null || !TextUtils.equals(ThemeManager.getInstance().getCurrentThemeName(), themeName)) {
            AppTheme appTheme = ThemeManager.getInstance().getCurrentTheme();
            themeName = appTheme.getName();

            applyTheme(appTheme, menuItem);
        }

        // The untinted icon keeps its own colours; any other icon is tinted with its widget
        // group's default colour from the cached theme.
        if (menuItem.getIconResId() == Drawables.untintedIcon) {
            iconView.setColorFilter(null);
        } else {
            int color = menuItem.getWidgetType().getWidgetGroup().getDefaultColor(ThemeManager.getInstance().getTheme(themeName));
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // The menu button and the row share this listener, so the view id tells them apart; info
        // clicks are sent even for unselectable items.
        if (v.getId() == Ids.menuButton) {
            listener.onInfoClick(widgetType, nameView.getText().toString());
        } else {
            if (clickable) {
                listener.onWidgetClick(widgetType);
            }
        }
    }

    /**
     * Two separate drawables from the same resource, so the pressed and normal states can be
     * mutated and styled independently. The wildcard state is added last because a state list
     * picks the first match.
     */
    private static final class IconStateListDrawable extends StateListDrawable {

        private final Drawable pressed;
        private final Drawable normal;

        IconStateListDrawable(Context context) {
            pressed = ContextCompat.getDrawable(context, Drawables.widgetIconBackground);
            normal = ContextCompat.getDrawable(context, Drawables.widgetIconBackground);

            addState(new int[] {android.R.attr.state_pressed}, pressed);
            addState(StateSet.WILD_CARD, normal);
        }

        Drawable getNormal() {
            return normal;
        }

        Drawable getPressed() {
            return pressed;
        }
    }

}
