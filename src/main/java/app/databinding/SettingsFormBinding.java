/*
 * Binds a settings form layout with a CoordinatorLayout root, exposing its back button, app bar,
 * check box, texts, illustration, name input, containers and spacer as fields. inflate uses
 * LayoutIds.layoutIdLowerT and then calls bind. bind resolves each child in a fixed order and
 * creates the binding only when all are found; otherwise it throws a NullPointerException naming
 * the first id that could not be resolved.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Space;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import java.util.Objects;

public final class SettingsFormBinding {
  /**
   * The same object as coordinatorRoot, and what getRoot() returns.
   */
  private final CoordinatorLayout rootView;

  public final Button backButton;

  public final SimpleAppBarLayout toolbar;

  public final CheckBox termsCheckBox;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView illustration;

  public final ZenbefenTextInputLayout nameInput;

  public final InsetsConstraintLayout insetsContainer;

  public final NestedScrollView scrollContent;

  public final CoordinatorLayout coordinatorRoot;

  public final TextView subtitleText;

  public final Space spacer;

  public final TextView footerText;

  /**
   * Only bind calls this, after every lookup has returned a view, so no field is null.
   */
  private SettingsFormBinding(CoordinatorLayout rootView, Button backButton,
      SimpleAppBarLayout toolbar, CheckBox termsCheckBox, TextView titleText,
      ZenbefenIconIllustrationView illustration, ZenbefenTextInputLayout nameInput,
      InsetsConstraintLayout insetsContainer, NestedScrollView scrollContent,
      CoordinatorLayout coordinatorRoot, TextView subtitleText, Space spacer, TextView footerText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.termsCheckBox = termsCheckBox;
    this.titleText = titleText;
    this.illustration = illustration;
    this.nameInput = nameInput;
    this.insetsContainer = insetsContainer;
    this.scrollContent = scrollContent;
    this.coordinatorRoot = coordinatorRoot;
    this.subtitleText = subtitleText;
    this.spacer = spacer;
    this.footerText = footerText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static SettingsFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerT;
    // Inflated unattached. If attachToParent is true, the root is added to parent below, so parent
    // must not be null in that case.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsFormBinding bind(View rootView) {
    // id always names the lookup in progress, so a break out of the block hands the failing id to
    // the error message.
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
      id = ViewIds.viewIdLowerR;
      CheckBox termsCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(termsCheckBox)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerS;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(titleText)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(illustration)) {
        break missingId;
      }
      // Other bindings here use this same id constant for their own input field. The cast, not the
      // id, decides the type, so in this layout the view must be a ZenbefenTextInputLayout.
      id = ViewIds.viewIdLowerY;
      ZenbefenTextInputLayout nameInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(nameInput)) {
        break missingId;
      }
      id = ViewIds.viewIdC;
      // A view that has this id but is not an InsetsConstraintLayout throws ClassCastException
      // here rather than breaking out.
      InsetsConstraintLayout insetsContainer = (InsetsConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(insetsContainer)) {
        break missingId;
      }
      id = ViewIds.viewIdF;
      NestedScrollView scrollContent = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(scrollContent)) {
        break missingId;
      }
      // The root is cast directly, with no lookup, while id still holds ViewIds.viewIdF; a root
      // that is not a CoordinatorLayout therefore throws ClassCastException.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;
      id = ViewIds.viewIdN;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(subtitleText)) {
        break missingId;
      }
      id = ViewIds.viewIdW;
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(spacer)) {
        break missingId;
      }
      id = ViewIds.viewIdX;
      // Example: a layout missing only this TextView passes every earlier check, breaks out here
      // with id equal to ViewIds.viewIdX, and the message names that id.
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(footerText)) {
        break missingId;
      }
      // Reached only after all twelve lookups have succeeded; the cast root fills both rootView
      // and coordinatorRoot.
      return new SettingsFormBinding(coordinatorRoot, backButton, toolbar, termsCheckBox, titleText, illustration, nameInput, insetsContainer, scrollContent, coordinatorRoot, subtitleText, spacer, footerText);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
