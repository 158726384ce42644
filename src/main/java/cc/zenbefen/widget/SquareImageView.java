/*
 * Image view that measures as usual, then forces its height to equal the measured width, so it
 * lays out as a square sized by its width.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends ZenbefenImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
