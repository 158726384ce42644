/*
 * Inflates the list item block FAB layout into a caller's parent and binds its floating action
 * button and list item block. inflate must attach first, because bind looks both views up among
 * parent's children and throws, naming the missing ID, if either cannot be found.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of a layout merged into the caller's parent: a FloatingActionButton and a
 * ZenbefenListItemBlockLayout, both required.
 */
public final class ListItemBlockFabBinding {
  private final View rootView;

  public final FloatingActionButton fab;

  public final ZenbefenListItemBlockLayout item;

  private ListItemBlockFabBinding(
      View rootView,
      FloatingActionButton fab,
      ZenbefenListItemBlockLayout item
  ) {
    this.rootView = rootView;
    this.fab = fab;
    this.item = item;
  }

  public static ListItemBlockFabBinding bind(View rootView) {
    int id;
    // The break keeps id at the ID that failed, so a missing item yields a message naming
    // ViewIds.listItemBlockFabItem, while a missing FAB stops the search before the item is tried.
    missingView: {
    id = ViewIds.listItemBlockFabFab;
    FloatingActionButton fab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (fab == null) break missingView;
    id = ViewIds.listItemBlockFabItem;
    ZenbefenListItemBlockLayout item = (ZenbefenListItemBlockLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (item == null) break missingView;
    return new ListItemBlockFabBinding(
      rootView,
      fab,
      item
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListItemBlockFabBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // bind needs a container to search, so a null parent is rejected here before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views, and bind then searches parent, so other
    // children of parent that carry the same IDs can match first.
    inflater.inflate(LayoutIds.listItemBlockFab, parent);
    return bind(parent);
  }
}
