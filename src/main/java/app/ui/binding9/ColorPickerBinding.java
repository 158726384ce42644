/*
 * Holds typed references to every child view of the color picker layout: a header, two buttons, an
 * icon, fourteen color circle buttons, text fields, two groups, a barrier, a text input and two
 * sliders, all under a ConstraintLayout root. inflate creates the layout and hands its root to
 * bind, which looks up each required child by ID in a fixed order. If any lookup returns null,
 * bind stops at that ID and throws with the resource name of that first missing view, so a binding
 * object only exists when every child was found. All fields are final and set once by the private
 * constructor.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import com.google.android.material.slider.Slider;

/**
 * Instances come only from bind, because the constructor is private. Each public field is
 * non-null, since bind never reaches construction when any view is absent.
 */
public final class ColorPickerBinding {
  /**
   * The layout root. The same object is also exposed as contentLayout.
   */
  private final ConstraintLayout rootView;

  public final View headerView;

  public final Barrier buttonBarrier;

  public final ZenbefenMaterialButton primaryButton;

  public final ZenbefenMaterialIconView iconView;

  /**
   * colorButton1 through colorButton14 map one-to-one to color_button_1 through color_button_14,
   * so the number in the field name matches the number in the layout ID.
   */
  public final ZenbefenColorCircleButton colorButton1;

  public final ZenbefenColorCircleButton colorButton2;

  public final ZenbefenColorCircleButton colorButton3;

  public final ZenbefenColorCircleButton colorButton4;

  public final ZenbefenColorCircleButton colorButton5;

  public final ZenbefenColorCircleButton colorButton6;

  public final ZenbefenColorCircleButton colorButton7;

  public final ZenbefenColorCircleButton colorButton8;

  public final ZenbefenColorCircleButton colorButton9;

  public final ZenbefenColorCircleButton colorButton10;

  public final ZenbefenColorCircleButton colorButton11;

  public final ZenbefenColorCircleButton colorButton12;

  public final ZenbefenColorCircleButton colorButton13;

  public final ZenbefenColorCircleButton colorButton14;

  public final ZenbefenMaterialButton secondaryButton;

  public final View divider;

  /**
   * contentGroup and footerGroup are ConstraintLayout Group helpers, so visibility set on either
   * one applies to the views it references in the layout.
   */
  public final Group contentGroup;

  public final Group footerGroup;

  public final ZenbefenTextInputLayout inputLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final TextView unitText;

  /**
   * Not looked up by ID: bind fills it with the root view cast to ConstraintLayout, so it is the
   * same instance that getRoot returns.
   */
  public final ConstraintLayout contentLayout;

  public final Slider brightnessSlider;

  public final Slider volumeSlider;

  /**
   * Takes every view already resolved by bind and only stores it. The parameter order must match
   * the call in bind, because many neighbouring parameters share a type and a swap would still
   * compile.
   */
  private ColorPickerBinding(ConstraintLayout rootView, View headerView,
      Barrier buttonBarrier, ZenbefenMaterialButton primaryButton,
      ZenbefenMaterialIconView iconView, ZenbefenColorCircleButton colorButton1,
      ZenbefenColorCircleButton colorButton2, ZenbefenColorCircleButton colorButton3,
      ZenbefenColorCircleButton colorButton4, ZenbefenColorCircleButton colorButton5,
      ZenbefenColorCircleButton colorButton6, ZenbefenColorCircleButton colorButton7,
      ZenbefenColorCircleButton colorButton8, ZenbefenColorCircleButton colorButton9,
      ZenbefenColorCircleButton colorButton10, ZenbefenColorCircleButton colorButton11,
      ZenbefenColorCircleButton colorButton12, ZenbefenColorCircleButton colorButton13,
      ZenbefenColorCircleButton colorButton14,
      ZenbefenMaterialButton secondaryButton, View divider,
      Group contentGroup, Group footerGroup,
      ZenbefenTextInputLayout inputLayout, TextView titleText,
      TextView subtitleText, TextView valueText, TextView unitText,
      ConstraintLayout contentLayout, Slider brightnessSlider,
      Slider volumeSlider) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.buttonBarrier = buttonBarrier;
    this.primaryButton = primaryButton;
    this.iconView = iconView;
    this.colorButton1 = colorButton1;
    this.colorButton2 = colorButton2;
    this.colorButton3 = colorButton3;
    this.colorButton4 = colorButton4;
    this.colorButton5 = colorButton5;
    this.colorButton6 = colorButton6;
    this.colorButton7 = colorButton7;
    this.colorButton8 = colorButton8;
    this.colorButton9 = colorButton9;
    this.colorButton10 = colorButton10;
    this.colorButton11 = colorButton11;
    this.colorButton12 = colorButton12;
    this.colorButton13 = colorButton13;
    this.colorButton14 = colorButton14;
    this.secondaryButton = secondaryButton;
    this.divider = divider;
    this.contentGroup = contentGroup;
    this.footerGroup = footerGroup;
    this.inputLayout = inputLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.contentLayout = contentLayout;
    this.brightnessSlider = brightnessSlider;
    this.volumeSlider = volumeSlider;
  }

  /**
   * Returns the root that was passed to bind; after an inflate call, that is the freshly inflated
   * view.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ColorPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's type produce the root's layout
    // params without adding the view yet. The view is added below only when attachToParent is
    // true, and then parent must be non-null or addView throws.
    View root = inflater.inflate(LayoutIds.color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child still throws here even though the
    // view may already be attached to parent.
    return bind(root);
  }

  public static ColorPickerBinding bind(View rootView) {
    // id is assigned right before each lookup, so when the block is left by break it names the
    // view that was missing.
    int id;
    // The labeled block gives one shared failure exit. Every null check breaks out of it and the
    // success path returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = ViewIds.header_view;
      // findChildViewById searches the views below the root for the ID. Lookups follow field
      // order, so if both header_view and divider are missing, the error reports header_view
      // because it is checked first.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = ViewIds.button_barrier;
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = ViewIds.primary_button;
      ZenbefenMaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.icon_view;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The fourteen color buttons are checked from 1 to 14. For example, a layout missing only
      // color_button_9 fails after the first eight buttons succeed.
      id = ViewIds.color_button_1;
      ZenbefenColorCircleButton colorButton1 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton1 == null) {
        break missingId;
      }

      id = ViewIds.color_button_2;
      ZenbefenColorCircleButton colorButton2 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton2 == null) {
        break missingId;
      }

      id = ViewIds.color_button_3;
      ZenbefenColorCircleButton colorButton3 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton3 == null) {
        break missingId;
      }

      id = ViewIds.color_button_4;
      ZenbefenColorCircleButton colorButton4 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton4 == null) {
        break missingId;
      }

      id = ViewIds.color_button_5;
      ZenbefenColorCircleButton colorButton5 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton5 == null) {
        break missingId;
      }

      id = ViewIds.color_button_6;
      ZenbefenColorCircleButton colorButton6 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton6 == null) {
        break missingId;
      }

      id = ViewIds.color_button_7;
      ZenbefenColorCircleButton colorButton7 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton7 == null) {
        break missingId;
      }

      id = ViewIds.color_button_8;
      ZenbefenColorCircleButton colorButton8 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton8 == null) {
        break missingId;
      }

      id = ViewIds.color_button_9;
      ZenbefenColorCircleButton colorButton9 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton9 == null) {
        break missingId;
      }

      id = ViewIds.color_button_10;
      ZenbefenColorCircleButton colorButton10 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton10 == null) {
        break missingId;
      }

      id = ViewIds.color_button_11;
      ZenbefenColorCircleButton colorButton11 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton11 == null) {
        break missingId;
      }

      id = ViewIds.color_button_12;
      ZenbefenColorCircleButton colorButton12 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton12 == null) {
        break missingId;
      }

      id = ViewIds.color_button_13;
      ZenbefenColorCircleButton colorButton13 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton13 == null) {
        break missingId;
      }

      id = ViewIds.color_button_14;
      ZenbefenColorCircleButton colorButton14 = ViewBindings.findChildViewById(rootView, id);
      if (colorButton14 == null) {
        break missingId;
      }

      id = ViewIds.secondary_button;
      ZenbefenMaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.content_group;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = ViewIds.footer_group;
      Group footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = ViewIds.text_input_layout;
      ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.color_picker_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.color_picker_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // This cast sits between the unit text check and the brightness slider check. A root that is
      // not a ConstraintLayout therefore throws ClassCastException here, not the missing-view
      // error, and only after every earlier child was found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.brightness_slider;
      Slider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = ViewIds.volume_slider;
      Slider volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeeded. The root is cast again for the
      // rootView field, giving the same value as contentLayout.
      return new ColorPickerBinding((ConstraintLayout) rootView, headerView, buttonBarrier,
          primaryButton, iconView, colorButton1, colorButton2, colorButton3, colorButton4,
          colorButton5, colorButton6, colorButton7, colorButton8, colorButton9, colorButton10,
          colorButton11, colorButton12, colorButton13, colorButton14, secondaryButton, divider,
          contentGroup, footerGroup, inputLayout, titleText, subtitleText, valueText, unitText,
          contentLayout, brightnessSlider, volumeSlider);
    }
    // getResourceName turns the numeric ID back into its full package:type/entry name for the
    // message. If the ID cannot be resolved, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
