/*
 * Exposes an inflated list item view as its typed index state layout class. inflate creates it
 * detached, adds it to the parent when asked, and passes it to bind, which rejects a null view
 * before casting.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockIndexStateLayout;

/**
 * The root view is the ZenbefenListItemBlockIndexStateLayout itself, so this binding holds no child
 * views.
 */
public final class ListItemBlockIndexStateBinding {
  @NonNull
  private final ZenbefenListItemBlockIndexStateLayout rootView;

  private ListItemBlockIndexStateBinding(
      @NonNull final ZenbefenListItemBlockIndexStateLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemBlockIndexStateLayout getRootView() {
    return rootView;
  }

  /**
   * Passing parent with attach false lets it provide layout parameters without becoming the root,
   * so bind always receives the item view itself.
   */
  @NonNull
  public static ListItemBlockIndexStateBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_block_index_state, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemBlockIndexStateBinding.bind(v);
  }

  @NonNull
  public static ListItemBlockIndexStateBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view whose class is not the index state layout causes a ClassCastException here.
    return new ListItemBlockIndexStateBinding((ZenbefenListItemBlockIndexStateLayout) rootView);
  }
}
