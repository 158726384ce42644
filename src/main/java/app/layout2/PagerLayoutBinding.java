/*
 * View binding for a coordinator layout that holds an app bar, a circle page indicator and a
 * ViewPager2. inflate inflates the layout detached, adds it to the parent on request and passes it
 * to bind. bind looks up the three children by id in a fixed order and fails naming the first one
 * it cannot find.
 */
package app.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.theme.header.SimpleAppBarLayout;

import me.relex.circleindicator.CircleIndicator3;

import app.res.ids.SharedViewIds;
import app.res.ids.LayoutIds;
import androidx.viewbinding.ViewBindings;

public final class PagerLayoutBinding {

  @NonNull

  private final CoordinatorLayout rootView;

  @NonNull

  public final SimpleAppBarLayout appBarLayout;

  @NonNull

  public final CircleIndicator3 indicator;

  @NonNull

  public final ViewPager2 viewPager;

  private PagerLayoutBinding(@NonNull CoordinatorLayout rootView,
                             @NonNull SimpleAppBarLayout appBarLayout,
                             @NonNull CircleIndicator3 indicator,
                             @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }

  @NonNull

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull

  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which bind expects; attaching happens by hand below.
    @NonNull View root = inflater.inflate(LayoutIds.primaryLayoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull

  public static PagerLayoutBinding bind(@NonNull View rootView) {

    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the view that
    // was missing. Only when all three views are found does the block return a binding.
    missingId: {
      id = SharedViewIds.primaryViewId;
      SimpleAppBarLayout appBarLayout = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = SharedViewIds.secondaryViewId;
      CircleIndicator3 indicator = (CircleIndicator3) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = SharedViewIds.tertiaryViewId;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a root of another type throws
      // ClassCastException.
      return new PagerLayoutBinding((CoordinatorLayout) rootView, appBarLayout, indicator,
          viewPager);
    }
    // Turns the missing id into its resource name for the message; for example, a missing
    // indicator reports the name of secondaryViewId.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
