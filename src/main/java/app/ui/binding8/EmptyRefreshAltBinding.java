/*
 * Wraps a layout whose root is a SwipeRefreshLayout with one required child, emptyLayout. The only
 * way to build it is bind, which takes an already inflated root view.
 */
package app.ui.binding8;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

import androidx.viewbinding.ViewBindings;

public final class EmptyRefreshAltBinding {
    private final SwipeRefreshLayout rootView;
    public final ZenbefenIconEmptyLayout emptyLayout;
    /**
     * Same object as rootView, since bind passes the root for both fields.
     */
    public final SwipeRefreshLayout refreshLayout;

    private EmptyRefreshAltBinding(SwipeRefreshLayout rootView, ZenbefenIconEmptyLayout emptyLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
    }

    public SwipeRefreshLayout getRoot() {
        return this.rootView;
    }

    public static EmptyRefreshAltBinding bind(View view) {
        String resourceName;
        int id = ViewIds.emptyLayout;
        ZenbefenIconEmptyLayout emptyLayout = (ZenbefenIconEmptyLayout) ViewBindings.findChildViewById(view, id);
        if (emptyLayout != null) {
            // Only emptyLayout is looked up. A root that is not a SwipeRefreshLayout makes these
            // casts throw ClassCastException, while a missing child leads to the
            // NullPointerException below naming ViewIds.emptyLayout.
            return new EmptyRefreshAltBinding((SwipeRefreshLayout) view, emptyLayout, (SwipeRefreshLayout) view);
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
