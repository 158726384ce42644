/*
 * Returns an inflated list item view typed as its state layout class. inflate builds the view
 * detached, attaches it only on request, and binds it, with bind rejecting null and then casting.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockStateLayout;

/**
 * The root view is the ZenbefenListItemBlockStateLayout itself, so binding needs no child lookups.
 */
public final class ListItemBlockStateBinding {
  @NonNull
  private final ZenbefenListItemBlockStateLayout rootView;

  private ListItemBlockStateBinding(@NonNull final ZenbefenListItemBlockStateLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemBlockStateLayout getRootView() {
    return rootView;
  }

  /**
   * The view is inflated unattached so that it, not the parent, becomes the binding's root.
   * addView is called afterwards only when attachToParent is true.
   */
  @NonNull
  public static ListItemBlockStateBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_block_state, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemBlockStateBinding.bind(v);
  }

  @NonNull
  public static ListItemBlockStateBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not the state layout class throws ClassCastException.
    return new ListItemBlockStateBinding((ZenbefenListItemBlockStateLayout) rootView);
  }
}
