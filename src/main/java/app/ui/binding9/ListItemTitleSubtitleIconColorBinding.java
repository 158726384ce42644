/*
 * Wraps a layout whose root view is a title, subtitle, icon and colour list item layout, exposed
 * through getRoot. inflate builds that root against the parent without attaching it, adds it to
 * the parent when attachToParent is true, and then calls bind. bind rejects a null view and casts
 * it to the root type.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleIconColorLayout;

public final class ListItemTitleSubtitleIconColorBinding {
  @NonNull
  private final ZenbefenListItemTitleSubtitleIconColorLayout rootView;

  private ListItemTitleSubtitleIconColorBinding(
      @NonNull ZenbefenListItemTitleSubtitleIconColorLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleIconColorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleSubtitleIconColorBinding bind(@NonNull View rootView) {
    // A null argument is reported by name instead of failing later in the cast or the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the view is of any other type.
    return new ListItemTitleSubtitleIconColorBinding((ZenbefenListItemTitleSubtitleIconColorLayout) rootView);
  }

  @NonNull
  public static ListItemTitleSubtitleIconColorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root while still giving it layout
    // params from parent.
    View root = inflater.inflate(LayoutIds.list_item_title_subtitle_icon_color, parent, false);
    // Attaching is optional. If it is skipped, the returned root has no parent until the caller
    // adds it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
