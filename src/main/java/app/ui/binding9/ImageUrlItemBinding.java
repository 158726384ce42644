package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.list.widget.ZenbefenListItemImageUrlLayout;
import com.zenbefen.android.R;

/**
 * A row with a server image, for the list adapter.
 * The root view is the row itself, so this binding holds no child views.
 */
public final class ImageUrlItemBinding {
  @NonNull
  private final ZenbefenListItemImageUrlLayout rootView;

  private ImageUrlItemBinding(@NonNull ZenbefenListItemImageUrlLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemImageUrlLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; when attachToParent is true it must be non-null.
   */
  @NonNull
  public static ImageUrlItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_image_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any other type throws ClassCastException.
   */
  @NonNull
  public static ImageUrlItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ImageUrlItemBinding((ZenbefenListItemImageUrlLayout) rootView);
  }
}
