/*
 * View adding nothing beyond BaseCustomView; the context-only constructor forwards null attributes
 * to the two-argument constructor.
 */
package app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.base.view.BaseCustomView;

public class ThemedView extends BaseCustomView {

    public ThemedView(Context context) {
        this(context, null);
    }

    public ThemedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
