/*
 * Inflates the slider layout into a caller's parent and binds its barrier, title text, slider,
 * group, spacer and value label. inflate attaches the views, then bind looks up six IDs among
 * parent's children in a fixed order. bind either returns a binding holding every view or throws
 * on the first absent one, naming its ID.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.slider.Slider;

public final class SliderLayoutBinding {
  private final View rootView;

  /**
   * Barrier and Group are ConstraintLayout helper views, yet they are looked up by ID and are
   * required just like the visible views.
   */
  public final Barrier barrier;

  public final ZenbefenMaterialTextView text;

  public final Slider slider;

  public final Group group;

  public final Space spacer;

  /**
   * Looked up under ViewIds.sliderRowValue, while the field named text holds the view with
   * ViewIds.sliderRowTitle.
   */
  public final TextView label;

  private SliderLayoutBinding(
      View rootView,
      Barrier barrier,
      ZenbefenMaterialTextView text,
      Slider slider,
      Group group,
      Space spacer,
      TextView label
  ) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.text = text;
    this.slider = slider;
    this.group = group;
    this.spacer = spacer;
    this.label = label;
  }

  public static SliderLayoutBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks with id at the searched ID. If the slider is missing, the message
    // names ViewIds.sliderRowSlider, and the group, spacer and label are never searched.
    missingView: {
    id = ViewIds.sliderRowBarrier;
    Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (barrier == null) break missingView;
    id = ViewIds.sliderRowTitle;
    ZenbefenMaterialTextView text = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (text == null) break missingView;
    id = ViewIds.sliderRowSlider;
    Slider slider = (Slider) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (slider == null) break missingView;
    id = ViewIds.sliderRowGroup;
    Group group = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (group == null) break missingView;
    id = ViewIds.sliderRowSpacer;
    Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (spacer == null) break missingView;
    id = ViewIds.sliderRowValue;
    TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (label == null) break missingView;
    return new SliderLayoutBinding(
      rootView,
      barrier,
      text,
      slider,
      group,
      spacer,
      label
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SliderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // bind has nothing to search without a container, so null is rejected before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent, and bind then searches all of
    // parent's children, so an earlier child carrying one of these IDs can match first.
    inflater.inflate(LayoutIds.sliderLayout, parent);
    return bind(parent);
  }
}
