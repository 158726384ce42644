/*
 * Binds a ZenbefenListItemLayout root together with a ZenbefenImageIllustrationView and a text
 * view inside it. inflate builds the layout detached, adds it to parent only when asked, and binds
 * the new root, which getRoot returns. bind looks up image and then text, and throws a
 * NullPointerException naming the first one not found.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import app.res3.LayoutIds;

public final class IllustrationItemBinding {
  private final ZenbefenListItemLayout rootView;

  public final ZenbefenImageIllustrationView illustrationView;

  public final TextView textView;

  private IllustrationItemBinding(final ZenbefenListItemLayout rootView,
      final ZenbefenImageIllustrationView illustrationView,
      final TextView textView) {
    this.rootView = rootView;
    this.illustrationView = illustrationView;
    this.textView = textView;
  }

  public ZenbefenListItemLayout getRoot() {
    return rootView;
  }

  public static IllustrationItemBinding bind(final View rootView) {
    int id;
    missingId: {
      id = ViewIds.image;
      ZenbefenImageIllustrationView illustrationView =
          (ZenbefenImageIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a root of the wrong class could raise ClassCastException.
      return new IllustrationItemBinding((ZenbefenListItemLayout) rootView, illustrationView,
                                         textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static IllustrationItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.illustrationItem, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return IllustrationItemBinding.bind(root);
  }
}
