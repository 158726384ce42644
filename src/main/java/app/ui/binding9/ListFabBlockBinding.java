/*
 * Inflates the list FAB block layout directly into a caller's parent and exposes its floating
 * action button and list item block. inflate attaches the views first and then calls bind on
 * parent, which searches parent's children for each required ID and throws if either is absent.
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
 * Same shape as ListItemBlockFabBinding, but with ViewIds.listFabBlockFab/listFabBlockItem and layout
 * LayoutIds.listFabBlock. Both views are required in the merged parent.
 */
public final class ListFabBlockBinding {
  private final View rootView;

  public final FloatingActionButton fab;

  public final ZenbefenListItemBlockLayout item;

  private ListFabBlockBinding(
      View rootView,
      FloatingActionButton fab,
      ZenbefenListItemBlockLayout item
  ) {
    this.rootView = rootView;
    this.fab = fab;
    this.item = item;
  }

  public static ListFabBlockBinding bind(View rootView) {
    int id;
    // On the first failed lookup the break leaves id set to that view's ID; with the FAB missing,
    // the message names ViewIds.listFabBlockFab and the item is never searched.
    missingView: {
    id = ViewIds.listFabBlockFab;
    FloatingActionButton fab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (fab == null) break missingView;
    id = ViewIds.listFabBlockItem;
    ZenbefenListItemBlockLayout item = (ZenbefenListItemBlockLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (item == null) break missingView;
    return new ListFabBlockBinding(
      rootView,
      fab,
      item
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListFabBlockBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is mandatory because the inflated views are attached to it and bind searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent and not the inflate result.
    inflater.inflate(LayoutIds.listFabBlock, parent);
    return bind(parent);
  }
}
