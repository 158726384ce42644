/*
 * Inflates the recycler screen layout into a caller's parent and exposes its FAB, container, two
 * icons, title text, recycler and two text views. inflate attaches the views, then bind searches
 * parent's children for all eight IDs in a fixed order. bind returns a binding only when every
 * view is found, and otherwise throws, naming the first ID that failed.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class RecyclerScreenBinding {
  /**
   * Holds the view given to bind, which, when reached through inflate, is the caller's parent
   * rather than a layout root.
   */
  private final View rootView;

  public final FloatingActionButton fab;

  /**
   * Found as a child by ID, unlike ChipItemBinding, where the container is the root itself.
   */
  public final ConstraintLayout container;

  public final ZenbefenMaterialIconView iconFirst;

  public final ZenbefenMaterialIconView iconSecond;

  public final ZenbefenMaterialTextView titleText;

  public final RecyclerView recycler;

  public final TextView subtitle;

  public final TextView footer;

  private RecyclerScreenBinding(
      View rootView,
      FloatingActionButton fab,
      ConstraintLayout container,
      ZenbefenMaterialIconView iconFirst,
      ZenbefenMaterialIconView iconSecond,
      ZenbefenMaterialTextView titleText,
      RecyclerView recycler,
      TextView subtitle,
      TextView footer
  ) {
    this.rootView = rootView;
    this.fab = fab;
    this.container = container;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.titleText = titleText;
    this.recycler = recycler;
    this.subtitle = subtitle;
    this.footer = footer;
  }

  public static RecyclerScreenBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first failure. For example, if the recycler is
    // absent, id is left at ViewIds.recyclerScreenRecycler, the message names it, and the subtitle
    // and footer are never searched.
    missingView: {
    id = ViewIds.recyclerScreenFab;
    FloatingActionButton fab = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (fab == null) break missingView;
    id = ViewIds.recyclerScreenContainer;
    ConstraintLayout container = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (container == null) break missingView;
    id = ViewIds.recyclerScreenIconFirst;
    ZenbefenMaterialIconView iconFirst = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (iconFirst == null) break missingView;
    id = ViewIds.recyclerScreenIconSecond;
    ZenbefenMaterialIconView iconSecond = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (iconSecond == null) break missingView;
    // ViewIds.sliderRowTitle is also looked up by SliderLayoutBinding and TextInputPairBinding, each time as a
    // ZenbefenMaterialTextView. Changing its type affects all three.
    id = ViewIds.sliderRowTitle;
    ZenbefenMaterialTextView titleText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (titleText == null) break missingView;
    id = ViewIds.recyclerScreenRecycler;
    RecyclerView recycler = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (recycler == null) break missingView;
    id = ViewIds.recyclerScreenSubtitle;
    TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (subtitle == null) break missingView;
    // ViewIds.recyclerScreenFooter is also the title in ToggleItemBinding2. Here it is read as the footer TextView.
    id = ViewIds.recyclerScreenFooter;
    TextView footer = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (footer == null) break missingView;
    return new RecyclerScreenBinding(
      rootView,
      fab,
      container,
      iconFirst,
      iconSecond,
      titleText,
      recycler,
      subtitle,
      footer
    );
    }
    // getResourceName turns the numeric ID left in id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RecyclerScreenBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected because the views are attached to it and bind searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind must be given parent rather
    // than the inflate result.
    inflater.inflate(LayoutIds.recyclerScreen, parent);
    return bind(parent);
  }
}
