/*
 * Gives typed access to the switchRow layout, a ConstraintLayout row with title, subtitle and
 * caption texts, a switch and two image views. Unlike the other bindings here, the contentLayout
 * field is the root itself, taken by cast rather than looked up, so getRoot and contentLayout
 * return the same object. inflate builds the tree and delegates to bind, which resolves the six
 * children in order before constructing.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenSwitch;

import w2.LayoutIds;
import w2.ViewIds;

public final class SwitchRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; both come from the one cast in bind.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ZenbefenSwitch switchView;

  @NonNull
  public final ZenbefenImageView iconView;

  @NonNull
  public final ZenbefenImageView secondaryIconView;

  @NonNull
  public final TextView captionView;

  private SwitchRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull ZenbefenSwitch switchView,
      @NonNull ZenbefenImageView iconView, @NonNull ZenbefenImageView secondaryIconView,
      @NonNull TextView captionView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.switchView = switchView;
    this.iconView = iconView;
    this.secondaryIconView = secondaryIconView;
    this.captionView = captionView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching is done separately below so that
    // bind receives the row root.
    View root = inflater.inflate(LayoutIds.switchRow, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return SwitchRowBinding.bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists, and this step can never lead to the
      // missing-view path.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // id is assigned only from here on; contentLayout needs no entry because it is never looked
      // up.
      id = ViewIds.title;
      TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.switchView;
      ZenbefenSwitch switchView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ZenbefenImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // secondaryIconView is a second image view under ViewIds.secondaryIcon; if only it is
      // absent, the message names that ID.
      id = ViewIds.secondaryIcon;
      ZenbefenImageView secondaryIconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryIconView == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView captionView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      return new SwitchRowBinding((ConstraintLayout) rootView, contentLayout, titleView,
          subtitleView, switchView, iconView, secondaryIconView, captionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
