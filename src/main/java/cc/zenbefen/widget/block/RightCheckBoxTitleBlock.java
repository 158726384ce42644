/*
 * Title block whose right icon works as a checkbox, keeping the checked state only in that icon's
 * selected flag.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DrawableUtils;

public class RightCheckBoxTitleBlock extends TitleBlock2 implements Checkable {

    public RightCheckBoxTitleBlock(Context context) {
        super(context);
    }

    public RightCheckBoxTitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return getRightIcon().isSelected();
    }

    @Override
    protected void applyTheme(AppTheme appTheme, int widgetBackgroundColor) {
        super.applyTheme(appTheme, widgetBackgroundColor);
        // Each theme application replaces the right icon with a check icon built for that theme.
        setRightIcon(DrawableUtils.createCheckIcon(getContext(), appTheme, true));
    }

    @Override
    public void setChecked(boolean checked) {
        getRightIcon().setSelected(checked);
    }

    @Override
    public void toggle() {
        getRightIcon().setSelected(!getRightIcon().isSelected());
    }
}
