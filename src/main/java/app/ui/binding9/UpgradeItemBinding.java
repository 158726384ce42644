package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemUpgradeLayout;
import com.zenbefen.android.R;

/**
 * Binds the upgrade_item layout, whose root is the ZenbefenListItemUpgradeLayout itself.
 */
public final class UpgradeItemBinding {
    private final ZenbefenListItemUpgradeLayout rootView;

    private UpgradeItemBinding(ZenbefenListItemUpgradeLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemUpgradeLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies layout params only; attachToParent true needs a parent.
     */
    public static UpgradeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.upgrade_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of another type throws ClassCastException.
     */
    public static UpgradeItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new UpgradeItemBinding((ZenbefenListItemUpgradeLayout) rootView);
    }
}
