/*
 * Collects a Barrier, two icon views, a subtitle and two text views from a title icon layout into
 * final fields. inflate merges the layout's views into the given parent and binds against that
 * parent. bind finds the six views by id in a fixed order. The first one that is missing ends the
 * search with a NullPointerException naming its resource, so every field of a returned binding is
 * non-null.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binding for the layout {@code LayoutIds.title_icon_layout}.
 */
public final class TitleIconBinding {

  /**
   * Holds the view that was searched, which after inflate is the caller's parent rather than a
   * layout root.
   */
  @NonNull
  private final View root;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ZenbefenMaterialIconView startIcon;

  @NonNull
  public final ZenbefenMaterialIconView endIcon;

  @NonNull
  public final ZenbefenMaterialTextView subtitle;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private TitleIconBinding(@NonNull View root, @NonNull Barrier barrier,
      @NonNull ZenbefenMaterialIconView startIcon, @NonNull ZenbefenMaterialIconView endIcon,
      @NonNull ZenbefenMaterialTextView subtitle, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.root = root;
    this.barrier = barrier;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.subtitle = subtitle;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static TitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.title_icon_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleIconBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so on a break id names the view that was not found.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.start_icon;
      ZenbefenMaterialIconView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      // endIcon comes from ViewIds.icon rather than a separate end-icon id, and the view with that
      // id must be a ZenbefenMaterialIconView or the assignment throws ClassCastException.
      id = ViewIds.icon;
      ZenbefenMaterialIconView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new TitleIconBinding(rootView, barrier, startIcon, endIcon, subtitle, primaryText,
          secondaryText);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
