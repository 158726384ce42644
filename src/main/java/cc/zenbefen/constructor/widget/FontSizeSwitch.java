/*
 * Segmented text control for choosing a font size: three "T" buttons from large to small, plus an
 * "A" button for automatic size when that option is on. Each index has one meaning, used by the
 * selection listener and fontSizeToIndex. It also has one sample text size, set in configureButton
 * when buttons are built and again in applyTheme. Selections update the cached size and notify the
 * optional listener, while setFontSize maps a size back to an index.
 */
package cc.zenbefen.constructor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.enums.FontSize;

import v2.Dimens;
import v2.Styleable;

/**
 * Displays menu with textsize choices {@link FontSize}
 */
public class FontSizeSwitch extends SegmentedTextSwitch {

    public interface FontSizeChangedListener {

        void onFontSizeChanged(FontSize fontSize);

    }

    /**
     * Assigned in the attribute constructor before setup runs, so the first segment build already
     * includes the "A" button when it is enabled.
     */
    private boolean supportAutoSize = false;

    private FontSize fontSize = FontSize.MEDIUM;
    private final OnSelectionChangedListener selectionListener3 = new OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            // Order is largest first: 0 LARGE, 1 MEDIUM, 2 SMALL, 3 AUTO; any other index falls
            // back to MEDIUM.
            switch (index) {
                case 0:
                    fontSize = FontSize.LARGE;
                    break;
                case 2:
                    fontSize = FontSize.SMALL;
                    break;
                case 3:
                    fontSize = FontSize.AUTO;
                    break;
                default:
                    fontSize = FontSize.MEDIUM;
            }

            if (fontSizeListener != null) {
                fontSizeListener.onFontSizeChanged(fontSize);
            }
        }
    };
    private FontSizeChangedListener fontSizeListener;

    public FontSizeSwitch(Context context) {
        super(context);
        setup();
    }

    public FontSizeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleable.fontSizeSwitch, 0, 0);
        try {
            this.supportAutoSize = array.getBoolean(Styleable.fontSizeSwitchSupportAutoSize, false);
        } finally {
            array.recycle();
        }
        setup();
    }

    private void setup() {
        updateSegments();
        setOnSelectionChangedListener(selectionListener3);
    }

    private void updateSegments() {
        if (supportAutoSize) {
            setItems("T", "T", "T", "A");
        } else {
            setItems("T", "T", "T");
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Sizes are set again after the base theme is applied, with the same table as
        // configureButton (24, 18, 12, 24 sp for indices 0 to 3); the two tables must change
        // together.
        super.applyTheme(appTheme);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Cast assumes every child is a button built by the base class.
            AppCompatButton button = (AppCompatButton) getChildAt(i);

            switch (i) {
                case 0:
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    break;
                case 2:
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    break;
                case 3:
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    break;
                default:
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
            }

            button.setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Inverse of the selection mapping; any value other than LARGE, MEDIUM or SMALL, null included
     * since == is used, gives 3, the AUTO slot.
     */
    private static int fontSizeToIndex(FontSize fontSize) {
        if (fontSize == FontSize.LARGE) {
            return 0;
        } else if (fontSize == FontSize.MEDIUM) {
            return 1;
        } else if (fontSize == FontSize.SMALL) {
            return 2;
        }
        return 3;
    }

    /**
     * Left empty so the base class sets no weight sum; each button instead gets the fixed width
     * from configureButton.
     */
    @Override
    protected void updateWeightSum() {
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    protected void configureButton(AppCompatButton button, int index, LinearLayout.LayoutParams params) {
        switch (index) {
            case 0:
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
            case 2:
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
            case 3:
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
            default:
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
        }

        button.setPaddingRelative(0, 0, 0, 0);
        // A fixed width from a dimension resource, full height and no top margin give every
        // segment the same size whatever its sample text.
        params.width = getResources().getDimensionPixelSize(Dimens.fontSizeButtonWidth);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        setSelectedIndex(fontSizeToIndex(fontSize));
    }

    public void setOnFontSizeChangedListener(FontSizeChangedListener fontSizeListener) {
        this.fontSizeListener = fontSizeListener;
    }

    /**
     * Rebuilds the segments only on a real change; e.g. switching support on adds the fourth "A"
     * item.
     */
    public void setSupportAutoSize(boolean isSupported) {
        if (supportAutoSize == isSupported) {
            return;
        }
        this.supportAutoSize = isSupported;
        updateSegments();
    }
}
