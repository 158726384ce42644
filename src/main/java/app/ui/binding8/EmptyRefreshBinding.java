/*
 * Wraps an inflated layout rooted at a SwipeRefreshLayout that must contain emptyLayout. bind
 * checks for that child and builds the holder, the private constructor's only caller.
 */
package app.ui.binding8;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

import androidx.viewbinding.ViewBindings;

public final class EmptyRefreshBinding {
    private final SwipeRefreshLayout rootView;
    public final ZenbefenIconEmptyLayout emptyLayout;
    /**
     * Holds the root itself, not a child: bind passes the same view as rootView.
     */
    public final SwipeRefreshLayout refreshLayout;

    private EmptyRefreshBinding(SwipeRefreshLayout rootView, ZenbefenIconEmptyLayout emptyLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
    }

    public SwipeRefreshLayout getRoot() {
        return this.rootView;
    }

    public static EmptyRefreshBinding bind(View view) {
        String resourceName;
        int id = ViewIds.emptyLayout;
        ZenbefenIconEmptyLayout emptyLayout = (ZenbefenIconEmptyLayout) ViewBindings.findChildViewById(view, id);
        if (emptyLayout != null) {
            // Reached only when emptyLayout exists; the root is then cast twice to
            // SwipeRefreshLayout, which throws ClassCastException for any other root type.
            return new EmptyRefreshBinding((SwipeRefreshLayout) view, emptyLayout, (SwipeRefreshLayout) view);
        }
        resourceName = view.getResources().getResourceName(id);
        // id still equals ViewIds.emptyLayout here, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
