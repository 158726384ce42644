/*
 * Wraps one ZenbefenListItemTitleSubtitleColorLayout that is the root of its layout file and
 * exposes it through getRoot. inflate builds the view detached, attaches it to parent only when
 * attachToParent is true, and passes it to bind for the cast.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleColorLayout;

/**
 * Binding for the layout
 * {@code LayoutIds.list_item_title_subtitle_color_layout}.
 */
public final class ListItemTitleSubtitleColorBinding {

  @NonNull
  private final ZenbefenListItemTitleSubtitleColorLayout rootView;

  private ListItemTitleSubtitleColorBinding(
      @NonNull ZenbefenListItemTitleSubtitleColorLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleColorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleSubtitleColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root instead of parent, and parent is
    // used only for layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_title_subtitle_color_layout, parent, false);
    if (attachToParent) {
      // Adding the view by hand leaves root pointing at the new view whether or not it was
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookups happen. rootView must be a ZenbefenListItemTitleSubtitleColorLayout, or the cast
   * throws ClassCastException.
   */
  @NonNull
  public static ListItemTitleSubtitleColorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The held view is the very one passed in, so getRoot returns the inflated or supplied view.
    return new ListItemTitleSubtitleColorBinding((ZenbefenListItemTitleSubtitleColorLayout) rootView);
  }
}
