/*
 * Wraps one ZenbefenListItemTitleStateLayout that is the root of its own layout and exposes it
 * through getRoot. inflate builds the view detached, adds it to parent only if attachToParent is
 * set, and then casts it in bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleStateLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_title_state_layout}.
 */
public final class ListItemTitleStateBinding {

  @NonNull
  private final ZenbefenListItemTitleStateLayout rootView;

  private ListItemTitleStateBinding(@NonNull ZenbefenListItemTitleStateLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root, which bind casts; parent is used
    // only for layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_title_state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There are no child lookups. rootView must itself be a ZenbefenListItemTitleStateLayout, or the
   * cast throws.
   */
  @NonNull
  public static ListItemTitleStateBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The binding keeps the view passed in, so getRoot returns exactly the inflated or supplied
    // view.
    return new ListItemTitleStateBinding((ZenbefenListItemTitleStateLayout) rootView);
  }
}
