/*
 * Inflates the text FAB list item layout into a caller's parent and binds its floating action
 * button and text item view. inflate attaches the views first and then calls bind on parent, which
 * searches parent's children by ID and throws if either view is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of a layout merged into the caller's parent: a FloatingActionButton and a
 * ZenbefenListItemTextView, both required.
 */
public final class ListItemTextFabBinding {
  private final View rootView;

  public final FloatingActionButton fab;

  public final ZenbefenListItemTextView textItem;

  private ListItemTextFabBinding(
      View rootView,
      FloatingActionButton fab,
      ZenbefenListItemTextView textItem
  ) {
    this.rootView = rootView;
    this.fab = fab;
    this.textItem = textItem;
  }

  public static ListItemTextFabBinding bind(View rootView) {
    int id;
    // The FAB is searched first, so if both views are missing, the message names
    // ViewIds.listItemTextFabFab; if only the text item is missing, it names
    // ViewIds.listItemTextFabTextItem.
    missingView: {
    id = ViewIds.listItemTextFabFab;
    FloatingActionButton fab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (fab == null) break missingView;
    id = ViewIds.listItemTextFabTextItem;
    ZenbefenListItemTextView textItem = (ZenbefenListItemTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (textItem == null) break missingView;
    return new ListItemTextFabBinding(
      rootView,
      fab,
      textItem
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListItemTextFabBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Without a parent there is nothing to attach the views to or to search, so null is rejected
    // up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and bind then looks the views up among all of
    // parent's children, including any that were there before.
    inflater.inflate(LayoutIds.listItemTextFab, parent);
    return bind(parent);
  }
}
