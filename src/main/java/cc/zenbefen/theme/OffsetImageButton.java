/*
 * Gives a themed image button a press effect: opacity drops to 0.6 while pressed and returns to 1
 * on release. It also remembers the click listener so that callers can read it back.
 */
package cc.zenbefen.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import themebase.ThemedImageButtonBase;

public class OffsetImageButton extends ThemedImageButtonBase {

    protected View.OnClickListener clickListener;

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPressed() {
        super.onPressed();

        setAlpha(0.6f);
    }

    @Override
    protected void onUnpressed() {
        super.onUnpressed();

        setAlpha(1f);
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);

        // Stored after the superclass call, so the getter returns the last listener set, including
        // null.
        this.clickListener = onClickListener;
    }

    public OffsetImageButton(Context context) {
        super(context);
    }
}
