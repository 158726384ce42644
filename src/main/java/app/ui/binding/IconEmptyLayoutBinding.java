package app.ui.binding;

import android.view.View;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class IconEmptyLayoutBinding {
    private final ZenbefenIconEmptyLayout rootView;

    private IconEmptyLayoutBinding(ZenbefenIconEmptyLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * A null view throws NullPointerException naming rootView. A view that is not a
     * ZenbefenIconEmptyLayout fails the cast with ClassCastException.
     */
    public static IconEmptyLayoutBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            return new IconEmptyLayoutBinding((ZenbefenIconEmptyLayout)rootView);
        }
    }

    public ZenbefenIconEmptyLayout getRootView() {
        return this.rootView;
    }
}
