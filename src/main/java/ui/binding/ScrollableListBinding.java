/*
 * Binds scrollable_list_component: inflate passes the root to bind, which finds the icon, list,
 * scroll view and message text in that order and keeps them, together with the root, in final
 * fields. The root itself is also exposed as linearLayout, so both refer to one LinearLayout. The
 * first missing view throws NullPointerException naming its resource.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollableListBinding {
  private final LinearLayout rootView;

  public final ImageView iconImage;

  public final RecyclerView recyclerView;

  public final NestedScrollView scrollView;

  public final LinearLayout linearLayout;

  public final TextView messageText;

  private ScrollableListBinding(
      LinearLayout rootView,
      ImageView iconImage,
      RecyclerView recyclerView,
      NestedScrollView scrollView,
      LinearLayout linearLayout,
      TextView messageText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.linearLayout = linearLayout;
    this.messageText = messageText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScrollableListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent gives the root its layout params; adding it to parent happens only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.scrollable_list_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollableListBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.iconImage;
      ImageView iconImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The scrollList id fills the recyclerView field.
      id = ViewIds.scrollList;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This cast comes before the messageText lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if messageText is also missing.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = ViewIds.messageText;
      TextView messageText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ScrollableListBinding((LinearLayout) rootView, iconImage, recyclerView, scrollView,
          linearLayout, messageText);
    }
    // id still holds the last id looked up, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
