/*
 * View group adding nothing beyond BaseCustomViewGroup; the single-argument constructor passes
 * null attributes to the two-argument one.
 */
package app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.base.group.BaseCustomViewGroup;

public class ThemedCardView extends BaseCustomViewGroup {

    public ThemedCardView(Context context) {
        this(context, null);
    }

    public ThemedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
