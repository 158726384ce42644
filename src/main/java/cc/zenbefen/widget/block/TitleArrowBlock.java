/*
 * Title block that adds a direction-aware arrow as its right icon.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.DrawableIds;

public class TitleArrowBlock extends TitleBlock2 {

    public TitleArrowBlock(Context context) {
        super(context);
    }

    public TitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateIcon() {
        super.updateIcon();
        // After the parent's icon update, a right-to-left layout gets the left arrow and every
        // other layout gets the right arrow.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setRightIcon(DrawableIds.arrowLeft);
        } else {
            setRightIcon(DrawableIds.arrowRight);
        }
    }
}
