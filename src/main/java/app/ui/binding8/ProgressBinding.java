/*
 * View binding for a layout whose only bound view is its ZenbefenCircularProgressLayout root; no
 * children are looked up.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import app.resources3.ValueIds;

public final class ProgressBinding {
    private final ZenbefenCircularProgressLayout root;

    private ProgressBinding(ZenbefenCircularProgressLayout root) {
        this.root = root;
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A null root is allowed only with attachToRoot false, since addView is called on it.
        View view = inflater.inflate(ValueIds.progressLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static ProgressBinding bind(View rootView) {
        // A null root throws a NullPointerException with the message rootView; a root of another
        // type throws ClassCastException.
        if (rootView != null) {
            return new ProgressBinding((ZenbefenCircularProgressLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public ZenbefenCircularProgressLayout getRoot() {
        return this.root;
    }
}
