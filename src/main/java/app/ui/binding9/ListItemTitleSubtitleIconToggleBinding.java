/*
 * Wraps a layout whose root view is a title, subtitle, icon and toggle list item layout, returned
 * by getRoot. inflate creates the root using the parent's layout params but unattached, optionally
 * adds it to the parent, and then binds it. bind requires a non-null view of exactly this root
 * type and stores it as the binding's only field.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleIconToggleLayout;

public final class ListItemTitleSubtitleIconToggleBinding {
  @NonNull
  private final ZenbefenListItemTitleSubtitleIconToggleLayout rootView;

  private ListItemTitleSubtitleIconToggleBinding(
      @NonNull ZenbefenListItemTitleSubtitleIconToggleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleIconToggleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleSubtitleIconToggleBinding bind(@NonNull View rootView) {
    // A null view is rejected here, and the message names the rootView argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a
    // ZenbefenListItemTitleSubtitleIconToggleLayout.
    return new ListItemTitleSubtitleIconToggleBinding((ZenbefenListItemTitleSubtitleIconToggleLayout) rootView);
  }

  @NonNull
  public static ListItemTitleSubtitleIconToggleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root suitable layout params and returns the root
    // itself, so it can be bound directly.
    View root = inflater.inflate(LayoutIds.list_item_title_subtitle_icon_toggle, parent, false);
    // The root is added to parent only when requested. In both cases the binding wraps the same
    // view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
