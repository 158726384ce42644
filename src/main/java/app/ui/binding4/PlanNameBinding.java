/*
 * Binds two layouts, a title and a plan-name view that the planName layout places directly into a
 * caller's parent. inflate attaches the layout to parent and binds parent itself, so the binding's
 * root is the caller's ViewGroup.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.billing.widget.PlanNameTextView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class PlanNameBinding {
  /**
   * Whatever bind received. When the binding comes from inflate, it is the parent passed in.
   */
  private final View rootView;

  public final ConstraintLayout layoutMain;

  public final ConstraintLayout layoutDetail;

  public final TextView titleText;

  public final PlanNameTextView planName;

  private PlanNameBinding(View rootView, ConstraintLayout layoutMain,
      ConstraintLayout layoutDetail, TextView titleText, PlanNameTextView planName) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
    this.layoutDetail = layoutDetail;
    this.titleText = titleText;
    this.planName = planName;
  }

  /**
   * Looks up mainLayout, detailLayout, title and subtitle in order, failing at the first null.
   * planName is read from the subtitle id and must be a PlanNameTextView, or the cast throws.
   */
  public static PlanNameBinding bind(View rootView) {
    int id;
    id = ViewIds.mainLayout;
    ConstraintLayout layoutMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
    if (layoutMain != null) {
      id = ViewIds.detailLayout;
      ConstraintLayout layoutDetail = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail != null) {
        id = ViewIds.title;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitle;
          PlanNameTextView planName = (PlanNameTextView) ViewBindings.findChildViewById(rootView, id);
          if (planName != null) {
            return new PlanNameBinding(rootView, layoutMain, layoutDetail, titleText, planName);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  /**
   * There is no attachToParent flag here. The views are always attached, so parent must not be
   * null.
   */
  public static PlanNameBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, which is why bind is then given parent rather than an
    // inflated root.
    inflater.inflate(LayoutIds.planName, parent);
    return bind(parent);
  }
}
