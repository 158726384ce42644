/*
 * Holds typed references to the views of one button-row layout, found once by id so callers need
 * no repeated lookups. inflate creates the layout from LayoutRes.buttonRow and hands its root to
 * bind. bind looks up eight child views in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find. All fields are final and set only by
 * the private constructor, so a binding always points into the view tree of the root it was built
 * from.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.resource.IdRes;
import app.resource.LayoutRes;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class ButtonRowBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZenbefenMaterialButton button;

  @NonNull
  public final ZenbefenMaterialButton secondaryButton;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final ZenbefenImageView secondaryImageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so only bind builds a binding, and only after checking each argument for null.
   */
  private ButtonRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZenbefenMaterialButton button, @NonNull ZenbefenMaterialButton secondaryButton,
      @NonNull ZenbefenMaterialIconView iconView, @NonNull ZenbefenImageView imageView,
      @NonNull ZenbefenImageView secondaryImageView, @NonNull ConstraintLayout contentLayout,
      @NonNull Space spacer, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.button = button;
    this.secondaryButton = secondaryButton;
    this.iconView = iconView;
    this.imageView = imageView;
    this.secondaryImageView = secondaryImageView;
    this.contentLayout = contentLayout;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false but still passes parent, so the root gets layout params
    // from parent without being added; the addView below attaches it only when asked.
    View root = inflater.inflate(LayoutRes.buttonRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a failed one reports which view is missing.
    int id;
    // Lookup order decides which id is reported when several views are missing: with both
    // secondaryButton and titleText absent, the first break fires at secondaryButton and the
    // message names it.
    missingId: {
      id = IdRes.button;
      // findChildViewById returns null when no view under rootView has the id; a view of another
      // type with that id fails the implicit cast with ClassCastException.
      ZenbefenMaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.secondaryButton;
      ZenbefenMaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.iconView;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.imageView;
      ZenbefenImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.secondaryImageView;
      ZenbefenImageView secondaryImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImageView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or this cast throws ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = IdRes.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = IdRes.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ButtonRowBinding((ConstraintLayout) rootView, button, secondaryButton, iconView,
          imageView, secondaryImageView, contentLayout, spacer, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
