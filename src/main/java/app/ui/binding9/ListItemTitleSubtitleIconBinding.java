/*
 * Wraps a layout whose root is a title, subtitle and icon list item layout and returns it from
 * getRoot. inflate creates the root using the parent's layout params, attaches it only when
 * attachToParent is true, and then binds it. bind checks for null and casts the view to the
 * expected root type.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleIconLayout;

public final class ListItemTitleSubtitleIconBinding {
  @NonNull
  private final ZenbefenListItemTitleSubtitleIconLayout rootView;

  private ListItemTitleSubtitleIconBinding(@NonNull ZenbefenListItemTitleSubtitleIconLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleIconLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleSubtitleIconBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView when no view is given.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ZenbefenListItemTitleSubtitleIconLayout.
    return new ListItemTitleSubtitleIconBinding((ZenbefenListItemTitleSubtitleIconLayout) rootView);
  }

  @NonNull
  public static ListItemTitleSubtitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the new root rather than parent, while parent still
    // supplies its layout params.
    View root = inflater.inflate(LayoutIds.list_item_title_subtitle_icon, parent, false);
    // When attachToParent is false, the caller must add the root somewhere itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
