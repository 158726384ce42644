/*
 * Wraps a layout whose root is an auto font-size list item layout and exposes that root through
 * getRoot. inflate creates the root with the parent's layout params but unattached, adds it only
 * when attachToParent is true, and then calls bind, which rejects null and casts the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemFontSizeAutoLayout;

public final class ListItemFontSizeAutoBinding {
  @NonNull
  private final ZenbefenListItemFontSizeAutoLayout rootView;

  private ListItemFontSizeAutoBinding(@NonNull ZenbefenListItemFontSizeAutoLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemFontSizeAutoLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFontSizeAutoBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is a different type.
    return new ListItemFontSizeAutoBinding((ZenbefenListItemFontSizeAutoLayout) rootView);
  }

  @NonNull
  public static ListItemFontSizeAutoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false gives the root parent-compatible layout params and
    // returns the root itself, not parent.
    View root = inflater.inflate(LayoutIds.list_item_font_size_auto, parent, false);
    // Adds the root to parent only on request, after the binding's root view has been created.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
