/*
 * A title and subtitle block that, once its views exist, shows a right-hand arrow chosen by layout
 * direction.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.DrawableIds;

/**
 * Title and subtitle block with a layout-direction aware arrow on the right.
 */
public class TitleSubtitleArrowBlock extends IconTitleBlock {

    public TitleSubtitleArrowBlock(Context context) {
        super(context);
    }

    public TitleSubtitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // Checked once while the views are created: the RTL arrow for right-to-left layouts, the
        // LTR arrow otherwise.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setRightIcon(DrawableIds.arrow_rtl);
        } else {
            setRightIcon(DrawableIds.arrow_ltr);
        }
    }
}
