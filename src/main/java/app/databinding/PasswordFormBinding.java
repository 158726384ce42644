/*
 * Binds a password form layout with a CoordinatorLayout root, exposing its back button, app bar,
 * illustration, password input, containers, caption and spacer as fields. inflate uses
 * LayoutIds.layoutIdLowerR and then calls bind. bind resolves each child in a fixed order and
 * builds the binding only when all are present; otherwise it throws a NullPointerException naming
 * the id it failed to find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import java.util.Objects;

public final class PasswordFormBinding {
  /**
   * The same object as coordinatorRoot, and the value getRoot() returns.
   */
  private final CoordinatorLayout rootView;

  public final Button backButton;

  public final SimpleAppBarLayout toolbar;

  public final ZenbefenIconIllustrationView illustration;

  public final ZenbefenPasswordInputLayout passwordInput;

  public final ConstraintLayout contentContainer;

  public final NestedScrollView scrollContent;

  public final CoordinatorLayout coordinatorRoot;

  public final TextView captionText;

  public final Space spacer;

  /**
   * Only bind calls this, after all of its lookups have succeeded, so every field is non-null.
   */
  private PasswordFormBinding(CoordinatorLayout rootView, Button backButton,
      SimpleAppBarLayout toolbar, ZenbefenIconIllustrationView illustration,
      ZenbefenPasswordInputLayout passwordInput, ConstraintLayout contentContainer,
      NestedScrollView scrollContent, CoordinatorLayout coordinatorRoot, TextView captionText,
      Space spacer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.illustration = illustration;
    this.passwordInput = passwordInput;
    this.contentContainer = contentContainer;
    this.scrollContent = scrollContent;
    this.coordinatorRoot = coordinatorRoot;
    this.captionText = captionText;
    this.spacer = spacer;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static PasswordFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerR;
    // Inflated without attaching. When attachToParent is true the root is added to parent below,
    // so parent must then be non-null.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasswordFormBinding bind(View rootView) {
    // id tracks the lookup in progress, so a break carries the failing id to the error message.
    int id = ViewIds.viewIdLowerD;
    missingId: {
      Button backButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(backButton)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerQ;
      SimpleAppBarLayout toolbar = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(toolbar)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(illustration)) {
        break missingId;
      }
      id = ViewIds.viewIdB;
      // The password field uses ZenbefenPasswordInputLayout under ViewIds.viewIdB. A view with
      // this id but of another type throws ClassCastException rather than the NullPointerException
      // below.
      ZenbefenPasswordInputLayout passwordInput = (ZenbefenPasswordInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(passwordInput)) {
        break missingId;
      }
      id = ViewIds.viewIdC;
      ConstraintLayout contentContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(contentContainer)) {
        break missingId;
      }
      id = ViewIds.viewIdF;
      NestedScrollView scrollContent = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(scrollContent)) {
        break missingId;
      }
      // The root is cast directly and not looked up, so id keeps ViewIds.viewIdLowerF; a root that
      // is not a CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;
      id = ViewIds.viewIdN;
      TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(captionText)) {
        break missingId;
      }
      id = ViewIds.viewIdW;
      // Example: a layout without this Space breaks out with id equal to ViewIds.viewIdW, and the
      // message ends with that id's resource name.
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(spacer)) {
        break missingId;
      }
      // Reached only when every lookup has succeeded; the cast root fills both rootView and
      // coordinatorRoot.
      return new PasswordFormBinding(coordinatorRoot, backButton, toolbar, illustration, passwordInput, contentContainer, scrollContent, coordinatorRoot, captionText, spacer);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
