/*
 * Image button that dims to 60% alpha while pressed and returns to full opacity on release, on top
 * of the 1 dp press offset from OffsetImageView.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OffsetImageButton extends OffsetImageView {

    protected View.OnClickListener clickListener;

    public OffsetImageButton(Context context) {
        super(context);
    }

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyPressOffset() {
        super.applyPressOffset();
        setAlpha(0.6f);
    }

    @Override
    protected void restorePadding() {
        super.restorePadding();
        setAlpha(1.0f);
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Keeps the listener so that getOnClickListener can return it.
        clickListener = l;
    }

}
