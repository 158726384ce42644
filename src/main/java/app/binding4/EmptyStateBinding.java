/*
 * Binds the empty-state layout, whose root SwipeRefreshLayout also serves as refreshLayout and
 * holds the ZenbefenIconEmptyLayout found by id. Both the layout and the view id come from the w2
 * holders rather than R.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

import w2.LayoutIds;
import w2.ViewIds;

/**
 * Holds the views of the automation list's empty state: its own pull-to-refresh around the
 * empty layout.
 */
public final class EmptyStateBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ZenbefenIconEmptyLayout emptyLayout;

  private EmptyStateBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ZenbefenIconEmptyLayout emptyLayout) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.emptyLayout = emptyLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout params, then added by hand
    // when asked; a null parent with attachToParent true throws.
    View root = inflater.inflate(LayoutIds.emptyState, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return EmptyStateBinding.bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    int id = ViewIds.emptyLayout;
    // findChildViewById searches below the root; a missing empty layout fails here, with its
    // resource name in the message, rather than later.
    ZenbefenIconEmptyLayout emptyLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (emptyLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This cast throws ClassCastException when the layout's root is not a SwipeRefreshLayout;
    // rootView and refreshLayout end up as the same object.
    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
    return new EmptyStateBinding((SwipeRefreshLayout) rootView, refreshLayout, emptyLayout);
  }
}
