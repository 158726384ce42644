/*
 * Gives typed access to the views of a form layout whose root is a CoordinatorLayout, exposed as
 * public final fields. inflate builds the view tree from LayoutIds.layoutIdLowerQ and passes it to
 * bind, and bind also accepts a tree that was inflated elsewhere. bind looks up each required
 * child by id in a fixed order and creates the binding only when every lookup returns a view. If a
 * lookup fails, it throws a NullPointerException that names the id that failed. A binding never
 * changes after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import java.util.Objects;

public final class AccountFormBinding {
  /**
   * This is the same object as coordinatorRoot, because bind passes the cast root as both
   * arguments.
   */
  private final CoordinatorLayout rootView;

  public final Button acceptButton;

  public final Button cancelButton;

  public final SimpleAppBarLayout toolbar;

  public final CheckBox termsCheckBox;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView illustration;

  public final ZenbefenTextInputLayout emailInput;

  public final ZenbefenTextInputLayout passwordInput;

  public final ZenbefenPickerLayout pickerInput;

  public final ConstraintLayout contentContainer;

  public final NestedScrollView scrollContent;

  public final CoordinatorLayout coordinatorRoot;

  public final TextView subtitleText;

  public final Space spacer;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so no field of
   * a constructed binding is null.
   */
  private AccountFormBinding(CoordinatorLayout rootView, Button acceptButton, Button cancelButton,
      SimpleAppBarLayout toolbar, CheckBox termsCheckBox, TextView titleText,
      ZenbefenIconIllustrationView illustration, ZenbefenTextInputLayout emailInput,
      ZenbefenTextInputLayout passwordInput, ZenbefenPickerLayout pickerInput,
      ConstraintLayout contentContainer, NestedScrollView scrollContent,
      CoordinatorLayout coordinatorRoot, TextView subtitleText, Space spacer) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.toolbar = toolbar;
    this.termsCheckBox = termsCheckBox;
    this.titleText = titleText;
    this.illustration = illustration;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.pickerInput = pickerInput;
    this.contentContainer = contentContainer;
    this.scrollContent = scrollContent;
    this.coordinatorRoot = coordinatorRoot;
    this.subtitleText = subtitleText;
    this.spacer = spacer;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static AccountFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerQ;
    // Passing false keeps the inflater from attaching the root, though a non-null parent still
    // supplies the root's layout params; attaching is done separately below.
    View root = inflater.inflate(layoutId, parent, false);
    // parent must be non-null when attachToParent is true, or addView fails; when it is false,
    // parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach, so if a child is missing the exception is thrown
    // while the root is already in parent.
    return bind(root);
  }

  public static AccountFormBinding bind(View rootView) {
    // id is set before each lookup, so after a failed lookup it still holds the id that failed,
    // which the throw below reports.
    int id = ViewIds.viewIdLowerD;
    // Each failed lookup breaks out of this labeled block straight to the throw; only a run in
    // which every lookup succeeds reaches the return inside it.
    missingId: {
      // findChildViewById returns null when no view below rootView has the id. A view that has the
      // id but is of another type fails the cast with ClassCastException and never reaches the
      // throw.
      Button acceptButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(acceptButton)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerF;
      Button cancelButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(cancelButton)) {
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
      id = ViewIds.viewIdLowerX;
      // Example: if this lookup returns null, id holds ViewIds.viewIdLowerX when the block is
      // left, so the message is the fixed prefix followed by that id's resource name.
      ZenbefenTextInputLayout emailInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(emailInput)) {
        break missingId;
      }
      id = ViewIds.viewIdLowerY;
      ZenbefenTextInputLayout passwordInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(passwordInput)) {
        break missingId;
      }
      id = ViewIds.viewIdA;
      ZenbefenPickerLayout pickerInput = (ZenbefenPickerLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(pickerInput)) {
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
      // The root is cast rather than looked up, and id is not changed here. A root that is not a
      // CoordinatorLayout therefore throws ClassCastException and not the NullPointerException
      // below.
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
      // The cast root fills both the private rootView and the public coordinatorRoot, so getRoot()
      // and coordinatorRoot return one view.
      return new AccountFormBinding(coordinatorRoot, acceptButton, cancelButton, toolbar, termsCheckBox, titleText, illustration, emailInput, passwordInput, pickerInput, contentContainer, scrollContent, coordinatorRoot, subtitleText, spacer);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
