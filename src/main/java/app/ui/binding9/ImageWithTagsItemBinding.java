/*
 * Binds the imageWithTagsItem layout: inflate builds the row without attaching it, then bind finds
 * the image and the chip group under the list-item root and throws if either is missing.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout;

/**
 * The image row with its tag chips: the list-item layout holding the image and the chip row.
 */
public final class ImageWithTagsItemBinding {
  private final ZenbefenListItemLayout rootView;

  public final ImageView image;

  public final ChipGroup tagsLayout;

  private ImageWithTagsItemBinding(ZenbefenListItemLayout rootView, ImageView image, ChipGroup tagsLayout) {
    this.rootView = rootView;
    this.image = image;
    this.tagsLayout = tagsLayout;
  }

  public ZenbefenListItemLayout getRootView() {
    return rootView;
  }

  public static ImageWithTagsItemBinding bind(View rootView) {
    // id is updated before each lookup, so at the throw it holds the first id not found: image if
    // the image is missing, else tagsLayout.
    int id = ViewIds.image;
    ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (image != null) {
      id = ViewIds.tagsLayout;
      ChipGroup tagsLayout = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout != null) {
        // Only reached when both views exist; the root cast needs a ZenbefenListItemLayout.
        return new ImageWithTagsItemBinding((ZenbefenListItemLayout) rootView, image, tagsLayout);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageWithTagsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent for addView below.
    View root = inflater.inflate(LayoutIds.imageWithTagsItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
