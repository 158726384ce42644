package app.ui.binding7;

import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class IconEmptyViewBinding {
    @NonNull
    private final ZenbefenIconEmptyLayout rootView;

    private IconEmptyViewBinding(@NonNull ZenbefenIconEmptyLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public ZenbefenIconEmptyLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static IconEmptyViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ZenbefenIconEmptyLayout throws ClassCastException; with no inflate
        // method, the view must already exist.
        return new IconEmptyViewBinding((ZenbefenIconEmptyLayout) rootView);
    }

}
