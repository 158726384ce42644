/*
 * Gives back an inflated list item view typed as its text style layout class. inflate produces the
 * view detached, adds it to the parent when asked, and passes it to bind, where it is null-checked
 * and cast.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextStyleLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemTextStyleLayout itself, with no child views.
 */
public final class ListItemTextStyleBinding {
  @NonNull
  private final ZenbefenListItemTextStyleLayout rootView;

  private ListItemTextStyleBinding(@NonNull final ZenbefenListItemTextStyleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTextStyleLayout getRootView() {
    return rootView;
  }

  /**
   * Always inflates detached, so the new item view, not parent, is bound. Attachment follows only
   * when attachToParent is true.
   */
  @NonNull
  public static ListItemTextStyleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_text_style, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemTextStyleBinding.bind(v);
  }

  @NonNull
  public static ListItemTextStyleBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException here.
    return new ListItemTextStyleBinding((ZenbefenListItemTextStyleLayout) rootView);
  }
}
