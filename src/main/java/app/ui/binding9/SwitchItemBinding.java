/*
 * Gives typed access to a switch and two text views inside a layout rooted at a ConstraintLayout.
 * inflate creates the layout detached, adds it to the parent only when asked, and binds the new
 * view. bind looks up title, toggle_switch and subtitle in that order, and throws a
 * NullPointerException naming the first missing id before it ever casts the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenSwitch;

public final class SwitchItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ZenbefenSwitch toggleSwitch;

  @NonNull
  public final TextView subtitleText;

  private SwitchItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView titleText, @NonNull final ZenbefenSwitch toggleSwitch,
      @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.toggleSwitch = toggleSwitch;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  /**
   * The layout is always inflated with attach false, so parent supplies only layout parameters.
   * addView runs when attachToParent is true, and the inflated view is the root in both cases.
   */
  @NonNull
  public static SwitchItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.switch_item, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return SwitchItemBinding.bind(v);
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull final View rootView) {
    int id;
    // Every failed lookup leaves id at the missing view's id. For example, a found title with no
    // toggle_switch reports ViewIds.toggle_switch and never searches for subtitle.
    missingId:
    {
      id = ViewIds.title;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.toggle_switch;
        final ZenbefenSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
        if (toggleSwitch != null) {
          id = ViewIds.subtitle;
          final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            // The ConstraintLayout cast happens only after all three children are found. A root of
            // another class therefore throws ClassCastException only once the id checks pass.
            return new SwitchItemBinding((ConstraintLayout) rootView, titleText, toggleSwitch,
                subtitleText);
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // Turns the failing id into its resource name for the exception message.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
