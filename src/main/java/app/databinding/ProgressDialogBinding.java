/*
 * Binds a small layout whose root is a ConstraintLayout holding two buttons, an image and a
 * circular progress indicator. inflate uses LayoutIds.layoutIdLowerY and then calls bind, which
 * resolves the children in order and throws a NullPointerException naming any id that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

public final class ProgressDialogBinding {
  /**
   * The same object as contentLayout, because bind passes the cast root as both arguments.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  public final Button actionButton;

  public final ImageView imageView;

  public final CircularProgressIndicator progressIndicator;

  public final Button secondaryButton;

  private ProgressDialogBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      Button actionButton, ImageView imageView, CircularProgressIndicator progressIndicator,
      Button secondaryButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.imageView = imageView;
    this.progressIndicator = progressIndicator;
    this.secondaryButton = secondaryButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerY;
    // Inflated unattached, so the optional addView below requires a non-null parent.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressDialogBinding bind(View rootView) {
    // Cast before the labeled block, so a root that is not a ConstraintLayout throws
    // ClassCastException before any child lookup.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;
    // id is updated before each lookup, so after a break it holds the id that failed.
    int id = ViewIds.viewIdK;
    missingId: {
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(actionButton)) {
        break missingId;
      }
      id = ViewIds.viewIdL;
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(imageView)) {
        break missingId;
      }
      id = ViewIds.viewIdM;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(progressIndicator)) {
        break missingId;
      }
      id = ViewIds.viewIdV;
      // A null result here means the layout has no view with ViewIds.viewIdV below the root, and
      // the throw then reports that id.
      Button secondaryButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(secondaryButton)) {
        break missingId;
      }
      // contentLayout is passed twice, so getRoot() and the contentLayout field return the same
      // view.
      return new ProgressDialogBinding(contentLayout, contentLayout, actionButton, imageView, progressIndicator, secondaryButton);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
