/*
 * Shows a search glyph at the start of an edit text, sized to half the input-field height and
 * tinted with the hint colors on each theme change.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.StringIds;

import com.zenbefen.android.utils.icons.IconFontDrawable;

public class SearchEditText extends ThemedEditText {

    private IconFontDrawable iconDrawable;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // Built once, at half the field height (24px for a 48px field); later themes only recolor
        // it. Setting it clears every other compound drawable.
        if (iconDrawable == null) {
            iconDrawable = IconFontDrawable.builder(getContext())
                    .icon(getResources().getString(StringIds.icon_search))
                    .sizePx(getResources().getDimensionPixelSize(DimenRes.input_field_height) / 2)
                    .build();
        }
        iconDrawable.setColor(getHintTextColors());
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
    }

}
