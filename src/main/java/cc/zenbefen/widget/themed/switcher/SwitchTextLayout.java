/*
 * Combines two text labels and a SwitchButton, inflated from one layout, into one checkable widget
 * whose checked state lives in the switch. Each switch change is mirrored onto the labels'
 * selected flags and, when both cached text styles exist, onto their text styles, then passed to
 * an outside listener. applyTheme builds the two styles from the theme's switch settings and is
 * keyed by theme name, so repeated calls with the same name do nothing. Detaching drops the styles
 * and attaching rebuilds them from the stored name, so toggles while detached change only the
 * selected flags.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.SwitchStyle;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import theming.ThemeAware;
import theming.ThemeManager;

public class SwitchTextLayout extends ConstraintLayout implements Checkable, ThemeAware {

    /**
     * Outside listener; the switch's own listener, installed once in initViews, calls it after
     * restyling the labels, and a null value is simply skipped.
     */
    private SwitchButton.SwitchCheckedListener checkedChangeListener;
    private TextView labelOn;
    private TextView labelOff;
    private SwitchButton switchButton;
    /**
     * Copies of theme text styles; null before the first applyTheme and while detached, which the
     * toggle handler checks before restyling.
     */
    private TextStyle activeStyle;
    private TextStyle idleStyle;
    private String themeName;

    public SwitchTextLayout(Context context) {
        super(context);
        initViews();
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // TextUtils.equals also matches two nulls, so a theme with a null name is skipped while
        // themeName is still null.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        switchButton.applyTheme(theme);

        final SwitchStyle s = theme.widgetSettings.switchButton;
        activeStyle = new TextStyle(theme.getTextStyle(s.getActiveLabelTextStyle()));
        idleStyle = new TextStyle(theme.getTextStyle(s.getIdleLabelTextStyle()));

        // labelOn's selected flag follows the checked state, so a checked switch gives labelOn the
        // idle style and labelOff the active style, the same pairing the toggle handler uses.
        if (labelOn.isSelected()) {
            ThemedTextView.applyTextStyleTo(labelOn, theme, idleStyle);
            ThemedTextView.applyTextStyleTo(labelOff, theme, activeStyle);
        } else {
            ThemedTextView.applyTextStyleTo(labelOn, theme, activeStyle);
            ThemedTextView.applyTextStyleTo(labelOff, theme, idleStyle);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    /**
     * Must run from the constructors: it sets the three view fields that every other method reads,
     * and only then applies the current theme.
     */
    protected void initViews() {
        inflate(getContext(), LayoutIds.switchTextLayout, this);

        labelOn = findViewById(ViewIds.labelOn);
        labelOff = findViewById(ViewIds.labelOff);
        switchButton = findViewById(ViewIds.switchButton);

        final int padding = getResources().getDimensionPixelOffset(DimenRes.switchTextPadding);
        setPaddingRelative(padding, padding, padding, padding);

        // Starts checked with labelOn selected so the flags agree with the switch; this setChecked
        // runs before the listener is installed, so it causes no restyle or outside callback.
        switchButton.setChecked(true);
        labelOn.setSelected(true);
        labelOff.setSelected(false);

        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            labelOn.setSelected(isChecked);
            labelOff.setSelected(! isChecked);

            if (activeStyle != null  && idleStyle != null) {
                // The handler keeps only the theme name, so the AppTheme is looked up again by
                // that name for each toggle.
                final AppTheme appTheme = ThemeManager.getInstance().getTheme(themeName);
                if (isChecked) {
                    ThemedTextView.applyTextStyleTo(labelOn, appTheme, idleStyle);
                    ThemedTextView.applyTextStyleTo(labelOff, appTheme, activeStyle);
                } else {
                    ThemedTextView.applyTextStyleTo(labelOn, appTheme, activeStyle);
                    ThemedTextView.applyTextStyleTo(labelOff, appTheme, idleStyle);
                }
            }

            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only when a detach cleared the styles; themeName is nulled first so the name check
        // in applyTheme does not return early and both styles are rebuilt.
        if (activeStyle == null && themeName != null) {
            final AppTheme theme = ThemeManager.getInstance().getTheme(themeName);
            themeName = null;
            applyTheme(theme);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // These are rebuilt from the theme name on the next attach. While detached, toggles only
        // update the selected flags.
        activeStyle = null;
        idleStyle = null;
    }

    @Override
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(SwitchButton.SwitchCheckedListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setPromptLeft(int resId) {
        labelOn.setText(resId);
    }

    public void setPromptRight(int resId) {
        labelOff.setText(resId);
    }

    @Override
    public void toggle() {
        switchButton.toggle();
    }
}
