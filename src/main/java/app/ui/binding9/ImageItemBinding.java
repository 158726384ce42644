/*
 * Binds a ZenbefenListItemLayout root and the ImageView inside it. inflate creates the view tree
 * unattached, optionally adds it to parent, and passes the new root to bind. bind needs the image
 * id to be present and the root to be a ZenbefenListItemLayout.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import app.res3.LayoutIds;

public final class ImageItemBinding {
  private final ZenbefenListItemLayout rootView;

  public final ImageView imageView;

  private ImageItemBinding(final ZenbefenListItemLayout rootView,
      final ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  public ZenbefenListItemLayout getRoot() {
    return rootView;
  }

  public static ImageItemBinding bind(final View rootView) {
    int id;
    missingId: {
      id = ViewIds.image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ImageItemBinding((ZenbefenListItemLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets the inflater use parent's layout params while the flag
    // below decides attachment; parent may be null when attachToParent is false.
    View root = inflater.inflate(LayoutIds.imageItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ImageItemBinding.bind(root);
  }
}
