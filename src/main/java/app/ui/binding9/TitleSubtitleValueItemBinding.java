package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleValueLayout;
import com.zenbefen.android.R;

/**
 * A title, subtitle and value row, for the list adapter.
 * The root view is the row itself, so this binding holds no child views.
 */
public final class TitleSubtitleValueItemBinding {
  @NonNull
  private final ZenbefenListItemTitleSubtitleValueLayout rootView;

  private TitleSubtitleValueItemBinding(@NonNull ZenbefenListItemTitleSubtitleValueLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleSubtitleValueLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; when attachToParent is true it must be non-null.
   */
  @NonNull
  public static TitleSubtitleValueItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_title_subtitle_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any other type throws ClassCastException.
   */
  @NonNull
  public static TitleSubtitleValueItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TitleSubtitleValueItemBinding((ZenbefenListItemTitleSubtitleValueLayout) rootView);
  }
}
