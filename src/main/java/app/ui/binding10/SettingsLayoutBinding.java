/*
 * Typed holder for the views of an inflated form layout rooted at a CoordinatorLayout. inflate
 * builds the tree from LayoutIds.layoutId1 and passes it to bind. bind looks up fifteen child
 * views by their ViewIds in a fixed order and returns a binding only when every one is present;
 * otherwise it throws, naming the first missing id. The root is stored twice, as the private
 * rootView returned by getRoot and as the public coordinatorRoot, so both always refer to the same
 * object.
 */
package app.ui.binding10;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources4.LayoutIds;
import app.resources4.ViewIds;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class SettingsLayoutBinding {
  /**
   * Private root returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ZenbefenMaterialButton saveButton;

  /**
   * Same object as rootView; bind passes the cast root for both parameters.
   */
  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBarLayout;

  @NonNull
  public final ZenbefenTextInputLayout nameInput;

  @NonNull
  public final ZenbefenTextInputLayout valueInput;

  @NonNull
  public final ZenbefenTextInputLayout minInput;

  @NonNull
  public final ZenbefenTextInputLayout maxInput;

  @NonNull
  public final ZenbefenPickerLayout pickerLayout;

  @NonNull
  public final ZenbefenTextInputLayout unitInput;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ZenbefenPickerLayout timePicker;

  /**
   * Parameter order differs from field order: coordinatorRoot comes after scrollView, so the call
   * in bind must follow this signature, not the field list.
   */
  private SettingsLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Button actionButton,
      @NonNull ZenbefenMaterialButton saveButton, @NonNull CollapsingSimpleAppBarLayout appBarLayout,
      @NonNull ZenbefenTextInputLayout nameInput, @NonNull ZenbefenTextInputLayout valueInput,
      @NonNull ZenbefenTextInputLayout minInput, @NonNull ZenbefenTextInputLayout maxInput,
      @NonNull ZenbefenPickerLayout pickerLayout, @NonNull ZenbefenTextInputLayout unitInput,
      @NonNull Group contentGroup, @NonNull ZenbefenMaterialIconView iconView,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull NestedScrollView scrollView, @NonNull CoordinatorLayout coordinatorRoot,
      @NonNull ZenbefenPickerLayout timePicker) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.saveButton = saveButton;
    this.coordinatorRoot = coordinatorRoot;
    this.appBarLayout = appBarLayout;
    this.nameInput = nameInput;
    this.valueInput = valueInput;
    this.minInput = minInput;
    this.maxInput = maxInput;
    this.pickerLayout = pickerLayout;
    this.unitInput = unitInput;
    this.contentGroup = contentGroup;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.containerLayout = containerLayout;
    this.scrollView = scrollView;
    this.timePicker = timePicker;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root is neither attached nor given layout parameters from a
   * parent.
   */
  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached and added by hand when attachToParent is true; parent must
   * be non-null then, as addView is called on it. Every path ends in bind, so a missing view
   * surfaces at inflation time.
   */
  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutId1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Every lookup breaks out to the shared error path with the id that was missing.
    int id;
    // The first missing view ends the search, so only one id is reported even if several are
    // absent. Example: with every view present except the unit input and the time picker, the
    // checks stop at ViewIds.viewId10 and only that name is thrown.
    missingId: {
      id = ViewIds.viewId1;
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // saveButton must be a ZenbefenMaterialButton while actionButton is a plain Button; a view
      // found with the wrong class throws ClassCastException, not the missing-view error.
      id = ViewIds.viewId2;
      ZenbefenMaterialButton saveButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.viewId4;
      CollapsingSimpleAppBarLayout appBarLayout =
          (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId5;
      ZenbefenTextInputLayout nameInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.viewId6;
      ZenbefenTextInputLayout valueInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      id = ViewIds.viewId7;
      ZenbefenTextInputLayout minInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (minInput == null) {
        break missingId;
      }

      id = ViewIds.viewId8;
      ZenbefenTextInputLayout maxInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (maxInput == null) {
        break missingId;
      }

      id = ViewIds.viewId9;
      ZenbefenPickerLayout pickerLayout = (ZenbefenPickerLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId10;
      ZenbefenTextInputLayout unitInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (unitInput == null) {
        break missingId;
      }

      id = ViewIds.viewId12;
      Group contentGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = ViewIds.viewId13;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.viewId15;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId16;
      ConstraintLayout containerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ViewIds.viewId17;
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast after the fourteen earlier lookups succeed and before the time picker
      // check, so a root that is not a CoordinatorLayout throws ClassCastException only once those
      // views are found.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;

      id = ViewIds.viewId23;
      ZenbefenPickerLayout timePicker = (ZenbefenPickerLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // coordinatorRoot is passed both as the root and as the coordinatorRoot argument, which
      // keeps the two fields identical.
      return new SettingsLayoutBinding(coordinatorRoot, actionButton, saveButton,
          appBarLayout, nameInput, valueInput, minInput, maxInput, pickerLayout,
          unitInput, contentGroup, iconView, contentLayout, containerLayout, scrollView,
          coordinatorRoot, timePicker);
    }
    // getResourceName turns the numeric id into a readable name for the message, and a
    // NullPointerException carrying it is what callers see for a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
