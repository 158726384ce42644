/*
 * Row holder for a single pages entry in the same menu. It is styled once, with the current theme,
 * in its constructor and has no bind step. Taps on the row or its icon call onPagesClick on the
 * listener, while the menu button opens a help page, whose address comes from a string resource,
 * in a viewing activity.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.WidgetBackgroundHelper;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.WidgetBox;
import cc.zenbefen.widget.block.ViewPositioner;
import cc.zenbefen.widget.themed.ThemedTextView;

import themes.ThemeManager;

import app.util2.DeviceUtils;
import v2.Drawables;
import v2.Ids;
import v2.Strings;

class PagesItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AppCompatImageView iconView;
    private final TextView nameView;
    private final ImageView menuButton;

    private MenuAdapter.ActionListener listener;

    @SuppressLint("ResourceType")
    PagesItemHolder(View itemView) {
        super(itemView);

        // The row and the icon both use this holder as click listener, so a tap on either reaches
        // onPagesClick.
        itemView.setOnClickListener(this);

        iconView = itemView.findViewById(Ids.widgetIcon);
        nameView = itemView.findViewById(Ids.widgetName);

        menuButton = itemView.findViewById(Ids.menuButton);
        // The lambda bypasses onClick, so the menu button opens the help page and never reaches
        // the listener.
        menuButton.setOnClickListener((v) -> openUrl(v));

        // 16 dp converted to pixels, passed four times to ViewPositioner after the icon and row
        // views.
        int pageIndexSize = DeviceUtils.dpToPx(16.0F, itemView.getContext());
        menuButton.addOnLayoutChangeListener(new ViewPositioner(iconView, itemView,
                pageIndexSize, pageIndexSize, pageIndexSize, pageIndexSize));

        iconView.setBackground(new IconStateListDrawable(itemView.getContext()));
        iconView.setOnClickListener(this);
        iconView.setImageResource(Strings.pagesIcon);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentTheme();
        // The icon tint uses the theme's positive colour and is set only here.
        iconView.setColorFilter(appTheme.getPositiveColor(), PorterDuff.Mode.SRC_ATOP);

        // Runs last, once the icon background is in place, because applyTheme reads it back and
        // casts it.
        applyTheme(appTheme);
    }

    private static void openUrl(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the parsed address lets the system pick an activity that can show it.
        intent.setData(Uri.parse(v.getResources().getString(Strings.pagesHelpUrl)));
        v.getContext().startActivity(intent);
    }

    private void applyTheme(AppTheme appTheme) {
        WidgetBox widget = appTheme.widgetBox;

        ThemedTextView.applyTextStyle(nameView, appTheme, appTheme.getTextStyle(widget.getWidgetNameTextStyle()));
        menuButton.setColorFilter(appTheme.parseColor(widget.getInfoColor(), widget.getInfoAlpha()), PorterDuff.Mode.SRC_ATOP);

        Context context = iconView.getContext();
        WidgetBaseStyle widgetStyle = appTheme.widget;

        IconStateListDrawable iconStateListDrawable = (IconStateListDrawable) iconView.getBackground();

        // Each state is mutated before styling, so the change stays on this holder's drawables.
        WidgetBackgroundHelper.applyBackground((LayerDrawable) iconStateListDrawable.getNormal().mutate(), context, appTheme, widgetStyle);
        WidgetBackgroundHelper.applyBackground((LayerDrawable) iconStateListDrawable.getPressed().mutate(), context, appTheme, widgetStyle);
    }

    void setListener(MenuAdapter.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setListener are ignored.
        if (listener == null) {
            return;
        }

        listener.onPagesClick();
    }

    /**
     * Same two-state background as in MenuItemHolder: separate drawables from one resource, with
     * the pressed state added before the wildcard so it is matched first.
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
