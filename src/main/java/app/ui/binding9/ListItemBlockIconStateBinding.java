/*
 * Hands back an inflated list item view typed as its custom layout class. inflate creates the view
 * detached, adds it to the parent only when asked, and passes it to bind, which rejects null and
 * casts the view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockIconStateLayout;

/**
 * Wraps a layout whose root view is itself the ZenbefenListItemBlockIconStateLayout, so there are no
 * child views to look up.
 */
public final class ListItemBlockIconStateBinding {
  @NonNull
  private final ZenbefenListItemBlockIconStateLayout rootView;

  private ListItemBlockIconStateBinding(@NonNull final ZenbefenListItemBlockIconStateLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemBlockIconStateLayout getRootView() {
    return rootView;
  }

  /**
   * Inflating with attach false lets parent shape the layout parameters while the returned view
   * stays the item's own root, which is the view bind needs.
   */
  @NonNull
  public static ListItemBlockIconStateBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_block_icon_state, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemBlockIconStateBinding.bind(v);
  }

  @NonNull
  public static ListItemBlockIconStateBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new ListItemBlockIconStateBinding((ZenbefenListItemBlockIconStateLayout) rootView);
  }
}
