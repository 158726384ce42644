/*
 * Wraps a single ZenbefenListItemTitleSubtitleLayout that is its layout's root, with no children
 * bound. inflate creates the view unattached, adds it to parent when attachToParent is true, and
 * hands it to bind, and getRoot later returns it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_title_subtitle_layout}.
 */
public final class ListItemTitleSubtitleBinding {

  @NonNull
  private final ZenbefenListItemTitleSubtitleLayout rootView;

  private ListItemTitleSubtitleBinding(@NonNull ZenbefenListItemTitleSubtitleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from attaching, so it returns the new root rather than parent; parent
    // only provides layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_title_subtitle_layout, parent, false);
    if (attachToParent) {
      // The view is added to parent by hand, so root stays the inflated view in both cases.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is the layout's root and must be a ZenbefenListItemTitleSubtitleLayout, or the cast
   * throws.
   */
  @NonNull
  public static ListItemTitleSubtitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleSubtitleBinding((ZenbefenListItemTitleSubtitleLayout) rootView);
  }
}
