/*
 * Wraps an inflated list item view as its typed text-input-with-subtitle layout class. inflate
 * creates the view detached, attaches it when asked, and passes it to bind, which checks for null
 * and then casts to the layout type.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextInputWithSubtitleLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemTextInputWithSubtitleLayout itself, so no child
 * lookups are needed.
 */
public final class ListItemTextInputWithSubtitleBinding {
  @NonNull
  private final ZenbefenListItemTextInputWithSubtitleLayout rootView;

  private ListItemTextInputWithSubtitleBinding(
      @NonNull final ZenbefenListItemTextInputWithSubtitleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTextInputWithSubtitleLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with attach false so that parent only shapes layout parameters and the returned view
   * stays the root. addView runs only when attachToParent is true.
   */
  @NonNull
  public static ListItemTextInputWithSubtitleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_text_input_with_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemTextInputWithSubtitleBinding.bind(v);
  }

  @NonNull
  public static ListItemTextInputWithSubtitleBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view class fails this cast with ClassCastException.
    return new ListItemTextInputWithSubtitleBinding((ZenbefenListItemTextInputWithSubtitleLayout) rootView);
  }
}
