/*
 * Binds a form layout whose root is a plain ScrollView, exposing its button, check box, texts,
 * illustration, input, container and spacer as fields. inflate uses LayoutIds.layoutIdLowerU and
 * passes the tree to bind. bind resolves each child by id in order and throws a
 * NullPointerException naming the id that failed. Unlike the CoordinatorLayout-rooted forms, the
 * scrolling view here is the root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import java.util.Objects;

public final class ScrollFormBinding {
  /**
   * The same object as scrollContent.
   */
  private final ScrollView rootView;

  public final Button backButton;

  public final CheckBox termsCheckBox;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView illustration;

  public final ZenbefenTextInputLayout inputLayout;

  public final InsetsConstraintLayout insetsContainer;

  /**
   * This is the root ScrollView, not a separately looked-up child.
   */
  public final ScrollView scrollContent;

  public final TextView subtitleText;

  public final Space spacer;

  public final TextView footerText;

  private ScrollFormBinding(ScrollView rootView, Button backButton, CheckBox termsCheckBox,
      TextView titleText, ZenbefenIconIllustrationView illustration, ZenbefenTextInputLayout inputLayout,
      InsetsConstraintLayout insetsContainer, ScrollView scrollContent, TextView subtitleText,
      Space spacer, TextView footerText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.termsCheckBox = termsCheckBox;
    this.titleText = titleText;
    this.illustration = illustration;
    this.inputLayout = inputLayout;
    this.insetsContainer = insetsContainer;
    this.scrollContent = scrollContent;
    this.subtitleText = subtitleText;
    this.spacer = spacer;
    this.footerText = footerText;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerU;
    // Inflated without attaching; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollFormBinding bind(View rootView) {
    // id is assigned before every lookup so that a break out of the block leaves the failing id
    // for the error message.
    int id = ViewIds.viewIdLowerD;
    missingId: {
      Button backButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(backButton)) {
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
      id = ViewIds.viewIdLowerY;
      // The input field is looked up under ViewIds.viewIdLowerY, and the cast requires a
      // ZenbefenTextInputLayout; a view of another type throws ClassCastException.
      ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(inputLayout)) {
        break missingId;
      }
      id = ViewIds.viewIdC;
      InsetsConstraintLayout insetsContainer = (InsetsConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(insetsContainer)) {
        break missingId;
      }
      // Cast without a lookup while id still holds ViewIds.viewIdC, so a root that is not a
      // ScrollView throws ClassCastException and not the NullPointerException below.
      ScrollView scrollContent = (ScrollView) rootView;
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
      // Example: if the view with ViewIds.viewIdX is absent, this is the last break, and the
      // message names that id after the fixed prefix.
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(footerText)) {
        break missingId;
      }
      // scrollContent, which is the root, is passed as both rootView and scrollContent.
      return new ScrollFormBinding(scrollContent, backButton, termsCheckBox, titleText, illustration, inputLayout, insetsContainer, scrollContent, subtitleText, spacer, footerText);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
