/*
 * Returns an inflated list item view typed as its text input layout class. inflate creates the
 * view detached, optionally attaches it to the parent, and hands it to bind, which checks for null
 * before casting.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextInputLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemTextInputLayout itself, so no child lookups
 * happen.
 */
public final class ListItemTextInputBinding {
  @NonNull
  private final ZenbefenListItemTextInputLayout rootView;

  private ListItemTextInputBinding(@NonNull final ZenbefenListItemTextInputLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTextInputLayout getRootView() {
    return rootView;
  }

  /**
   * Parent supplies layout parameters only. The view is added to it with addView when
   * attachToParent is true, and the inflated item is the root either way.
   */
  @NonNull
  public static ListItemTextInputBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_item_text_input, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListItemTextInputBinding.bind(v);
  }

  @NonNull
  public static ListItemTextInputBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException at this cast.
    return new ListItemTextInputBinding((ZenbefenListItemTextInputLayout) rootView);
  }
}
