/*
 * inflate builds the permission page and passes its root to bind, which looks up five views in a
 * fixed order: app bar, content layout, title, description and close button. The first view not
 * found stops the lookup and its id is reported in a NullPointerException; when all are present
 * they become the binding's public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;

/**
 * Holds the views of the permission explanation page (activity_permission_about).
 */
public final class ActivityPermissionAboutBinding {
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout appbar;

  public final ConstraintLayout layoutContent;

  public final TextView title;

  public final TextView description;

  public final Button closeButton;

  private ActivityPermissionAboutBinding(CoordinatorLayout rootView, SimpleAppBarLayout appbar,
      ConstraintLayout layoutContent, TextView title, TextView description, Button closeButton) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.layoutContent = layoutContent;
    this.title = title;
    this.description = description;
    this.closeButton = closeButton;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root is inflated unattached and gets no layout params from a parent.
   */
  public static ActivityPermissionAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPermissionAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.activityPermissionAbout, parent, false);
    // Added only after inflation, so the root carries layout params built from this parent but is
    // attached here, not by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPermissionAboutBinding bind(View rootView) {
    int id = ViewIds.permissionAppBar;
    // Each lookup sets id first, so on break id still holds the view that was missing.
    missingId: {
      SimpleAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      id = ViewIds.permissionContent;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }
      id = ViewIds.permissionTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = ViewIds.permissionDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }
      id = ViewIds.permissionCloseButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      // Reached only when all five views were found; the root must be a CoordinatorLayout or the
      // cast throws.
      return new ActivityPermissionAboutBinding((CoordinatorLayout) rootView, appbar, layoutContent, title,
          description, closeButton);
    }
    // getResourceName turns the id into its full package:type/entry name for the message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
