/*
 * Exposes an inflated list item view as its typed two-color title layout class. inflate creates
 * the view detached, optionally attaches it to the parent, and hands it to bind, which rejects
 * null and casts.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleTwoColorsLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemTitleTwoColorsLayout itself, so no child lookups
 * are needed.
 */
public final class ListItemTitleTwoColorsBinding {
  @NonNull
  private final ZenbefenListItemTitleTwoColorsLayout rootView;

  private ListItemTitleTwoColorsBinding(@NonNull final ZenbefenListItemTitleTwoColorsLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleTwoColorsLayout getRootView() {
    return rootView;
  }

  /**
   * Parent is passed with attach false, so it only supplies layout parameters. The inflated item
   * becomes the root, and addView runs only when attachToParent is true.
   */
  @NonNull
  public static ListItemTitleTwoColorsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_title_two_colors, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemTitleTwoColorsBinding.bind(v);
  }

  @NonNull
  public static ListItemTitleTwoColorsBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the view is not the two-color title layout class, this cast throws ClassCastException.
    return new ListItemTitleTwoColorsBinding((ZenbefenListItemTitleTwoColorsLayout) rootView);
  }
}
