/*
 * Presents an inflated list item view as its typed text input color layout class. inflate builds
 * the view detached, adds it to the parent only when asked, and passes it to bind, which rejects
 * null and casts.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextInputColorLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemTextInputColorLayout itself, with no child views
 * looked up.
 */
public final class ListItemTextInputColorBinding {
  @NonNull
  private final ZenbefenListItemTextInputColorLayout rootView;

  private ListItemTextInputColorBinding(
      @NonNull final ZenbefenListItemTextInputColorLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTextInputColorLayout getRootView() {
    return rootView;
  }

  /**
   * The view is inflated unattached so that bind receives the item itself. Attachment, when
   * requested, happens afterwards through addView.
   */
  @NonNull
  public static ListItemTextInputColorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_text_input_color, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemTextInputColorBinding.bind(v);
  }

  @NonNull
  public static ListItemTextInputColorBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not the text input color layout class, this cast throws ClassCastException.
    return new ListItemTextInputColorBinding((ZenbefenListItemTextInputColorLayout) rootView);
  }
}
