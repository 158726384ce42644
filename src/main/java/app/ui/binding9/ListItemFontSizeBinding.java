/*
 * Wraps a layout whose root view is a font-size list item layout and exposes it through getRoot.
 * Callers either bind an existing root or call inflate, which creates the root against the parent
 * without attaching it, adds it only when asked, and then binds it. bind accepts only a non-null
 * view of the expected type.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemFontSizeLayout;

public final class ListItemFontSizeBinding {
  /**
   * The root view is the whole binding, with no child views looked up.
   */
  @NonNull
  private final ZenbefenListItemFontSizeLayout rootView;

  private ListItemFontSizeBinding(@NonNull ZenbefenListItemFontSizeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemFontSizeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFontSizeBinding bind(@NonNull View rootView) {
    // Null is rejected up front with the argument name in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ZenbefenListItemFontSizeLayout.
    return new ListItemFontSizeBinding((ZenbefenListItemFontSizeLayout) rootView);
  }

  @NonNull
  public static ListItemFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent and returns the
    // root instead of parent.
    View root = inflater.inflate(LayoutIds.list_item_font_size, parent, false);
    // The optional addView keeps attaching under the caller's control, and the same root is
    // returned either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
