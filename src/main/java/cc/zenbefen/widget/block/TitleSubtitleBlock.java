/*
 * Adds a subtitle line under a TitleBlock's title, styled with the theme's device description text
 * style. The subtitle view is found in onViewsReady, which runs before readAttributes, so the
 * subtitle attribute and later setters have the view. Pressed alpha and theme coloring extend the
 * base behavior, and the title color is locked so the type color never reaches the title.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Block that displays an icon with a title and a subtitle.
 */
public class TitleSubtitleBlock extends TitleBlock {

    private TextView subtitleView;

    public TitleSubtitleBlock(Context context) {
        super(context);
    }

    public TitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.block_title_subtitle;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray attributes =
                    theme.obtainStyledAttributes(attrs, StyleableRes.TitleSubtitleBlock, 0, 0);
            // A missing subtitle attribute gives null, which shows as empty text while the view
            // stays visible.
            subtitleView.setText(attributes.getString(StyleableRes.TitleSubtitleBlock_subtitle));
            attributes.recycle();
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // The title keeps its text style color, and only the icon can still take the block type
        // color.
        lockTitleColor();
        subtitleView = findViewById(ViewIds.subtitle);
    }

    @Override
    protected void setPressedAlpha(boolean pressed) {
        super.setPressedAlpha(pressed);

        float alpha = pressed ? 0.5f : 1.0f;
        // The subtitle dims together with the title and icon.
        subtitleView.setAlpha(alpha);
    }

    @Override
    protected void applyThemeColors(AppTheme appTheme, int resolvedColor) {
        super.applyThemeColors(appTheme, resolvedColor);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getDescriptionTextStyle());
        ThemedTextView.applyTextStyle(subtitleView, appTheme, textStyle);
    }

    public void clearSubtitle() {
        subtitleView.setText("");
        // Emptied and hidden so it takes up no space.
        if (subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);

        // Null or empty text hides the view, and non-empty text shows it again.
        if (TextUtils.isEmpty(subtitle)) {
            if (subtitleView.getVisibility() == View.VISIBLE) {
                subtitleView.setVisibility(View.GONE);
            }
        } else {
            if (subtitleView.getVisibility() == View.GONE) {
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSubtitle(int resId) {
        // Resource text always shows the view, even when that string is empty.
        subtitleView.setText(resId);
        if (subtitleView.getVisibility() == View.GONE) {
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    protected void setSubtitleAlpha(float alpha) {
        subtitleView.setAlpha(alpha);
    }

}
