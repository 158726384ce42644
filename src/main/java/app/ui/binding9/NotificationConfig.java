/*
 * Wraps a single icon, text input and colour list item view as its own root. inflate creates it,
 * optionally adds it to the parent, and hands it to bind, which checks for null and then casts.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemIconTextInputColorLayout;

/**
 * Binds a layout whose root is the ZenbefenListItemIconTextInputColorLayout itself, with no child
 * views looked up.
 */
public final class NotificationConfig {
  @NonNull
  private final ZenbefenListItemIconTextInputColorLayout rootView;

  private NotificationConfig(@NonNull final ZenbefenListItemIconTextInputColorLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemIconTextInputColorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationConfig inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent is Nullable and is used here only for layout params; a null parent with
    // attachToParent true throws at addView.
    final View root = inflater.inflate(LayoutIds.list_item_icon_text_input_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return NotificationConfig.bind(root);
  }

  @NonNull
  public static NotificationConfig bind(@NonNull final View rootView) {
    // NonNull is not enforced at run time and a null cast would succeed, so this check is what
    // rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NotificationConfig((ZenbefenListItemIconTextInputColorLayout) rootView);
  }
}
