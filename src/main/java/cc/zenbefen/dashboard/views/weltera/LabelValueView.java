package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.dashboard.Layouts;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import f7.ThemeAware;
import o9.ValueFormatter;

/**
 * Label value view, which has label above value.
 * <p>
 * Also this view is theme aware, so when theme changes it will change it's text styles.
 */
public class LabelValueView extends LinearLayout implements ThemeAware {

    private ThemedTextView titleView;
    private ThemedTextView valueView;

    private String themeName;

    private TextAlignment alignment = TextAlignment.LEFT;

    public LabelValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LabelValueView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(Layouts.view_label_value, this);
        titleView = findViewById(Ids.label);
        valueView = findViewById(Ids.value);
    }

    @Override
    public void applyTheme(@NonNull AppTheme newTheme) {
        // themeName is recorded only after a restyle, so repeated calls with the same theme leave
        // the text styles untouched.
        if (newTheme.isSame(themeName)) {
            return;
        }
        themeName = newTheme.getName();

        titleView.setTextStyle(newTheme, newTheme.widget.getNameLabelTextStyle());
        valueView.setTextStyle(newTheme, newTheme.widget.welteRa.getTileValueTextStyle());
    }

    /**
     * Sets a label icon.
     *
     * @param icon  label icon
     * @param color label color
     */
    public void setLabelIcon(String icon, @ColorInt int color) {
        // Only null clears the icon. Any other string, empty included, goes to the icon builder.
        // All four compound drawables are cleared.
        if (icon == null) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            // The icon is sized from the title's current text size in pixels. setTextSize resizes
            // it later to keep the two matched.
            Drawable drawable = IconFontDrawable.builder(getContext())
                    .icon(icon)
                    .color(color)
                    .size((int) titleView.getTextSize())
                    .build();

            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Sets a label text.
     *
     * @param text  label text
     * @param color label color
     */
    public void setLabelText(String text, @ColorInt int color) {
        titleView.setText(text);
        titleView.setTextColor(color);
    }

    /**
     * Sets a value text.
     *
     * @param text  value text
     * @param color value color
     */
    public void setValueText(String text, @ColorInt int color) {
        valueView.setText(text);
        valueView.setTextColor(color);
    }

    /**
     * Sets a value text with formatting based on ValueFormatter.
     *
     * @param text  value text
     * @param color value color
     * @param stream {@link ValueDataStream} to be used for formatting purpose.
     */
    public void setFormattedValue(String text, @ColorInt int color, ValueDataStream stream) {
        valueView.setText(ValueFormatter.format(stream, text));
        valueView.setTextColor(color);
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Sets a text alignment mode.
     *
     * @param alignment new alignment mode.
     */
    public void setAlignment(TextAlignment alignment) {
        // Returning early on an unchanged alignment avoids a needless relayout.
        if (this.alignment == alignment) {
            return;
        }
        this.alignment = alignment;
        ((LayoutParams) titleView.getLayoutParams()).gravity = alignment.getGravity();
        ((LayoutParams) valueView.getLayoutParams()).gravity = alignment.getGravity();
        // A layout request is not made from inside a running layout pass. The changed gravity is
        // still used on the next pass.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    /**
     * Sets an icon and title visibility.
     *
     * @param show true if should be visible, false otherwise.
     */
    public void setIconAndLabelVisibility(boolean show) {
        // Only the title row is hidden. The icon is a compound drawable of the title, so it hides
        // with it. The value stays visible.
        int visibility = show ? VISIBLE : GONE;
        if (visibility != titleView.getVisibility()) {
            titleView.setVisibility(visibility);
        }
    }

    /**
     * Sets a text size.
     *
     * @param size text size in pixels.
     */
    public void setTextSize(float size) {
        // The title is half the value size. For example, a 48px value gives a 24px title and a
        // 24px icon.
        float titleSize = size / 2;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // Index 0 is the start drawable, which is where setLabelIcon places the icon. Setting it
        // again makes the new intrinsic size take effect on its bounds.
        Drawable drawable = titleView.getCompoundDrawablesRelative()[0];
        if (drawable instanceof IconFontDrawable) {
            ((IconFontDrawable) drawable).setIntrinsicSize((int) titleSize);
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored. Every instance inflates children with the same
        // label and value ids, so several instances in one tile would collide in the id-keyed
        // container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are not saved, for the same reason: their ids repeat across the label slots of
        // one tile.
        dispatchFreezeSelfOnly(container);
    }
}
