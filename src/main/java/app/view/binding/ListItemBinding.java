/*
 * Wraps a list item layout whose root is a LinearLayout holding an icon ImageView and two
 * TextViews. inflate builds the view tree and passes it to bind. bind looks up each child by id in
 * a fixed order and returns a binding that holds direct references to them, so callers avoid
 * repeated lookups. If any child is absent, bind throws instead of returning a partial binding.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ListItemBinding {
  private final LinearLayout rootView;

  public final ImageView iconView;

  public final TextView titleText;

  public final TextView subtitleText;

  private ListItemBinding(LinearLayout rootView, ImageView iconView, TextView titleText,
      TextView subtitleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With the attach flag set to false, inflate returns the inflated layout root rather than the
    // parent, and bind needs that root. Attaching is then done by hand, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.listItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = ViewIds.listIconView;
      // Lookups run in the order icon, title, subtitle, so when several views are absent the
      // exception names only the first one in that order.
      ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ListItemBinding((LinearLayout) rootView, iconView, titleText, subtitleText);
    }
    // id still holds the failing lookup's id; for example, if the icon is found but the title is
    // not, it holds ViewIds.titleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
