package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.resource.IdRes;
import app.resource.LayoutRes;
import cc.zenbefen.theme.InsetsConstraintLayout;

/**
 * Same views as InsetsFragmentBinding, bound from the fragmentPair layout: a frame, two fragment
 * containers and the root.
 */
public final class FragmentPairBinding {

  @NonNull
  private final InsetsConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final InsetsConstraintLayout contentLayout;

  @NonNull
  public final FragmentContainerView secondaryFragmentContainer;

  private FragmentPairBinding(@NonNull InsetsConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull FragmentContainerView fragmentContainer,
      @NonNull InsetsConstraintLayout contentLayout,
      @NonNull FragmentContainerView secondaryFragmentContainer) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.fragmentContainer = fragmentContainer;
    this.contentLayout = contentLayout;
    this.secondaryFragmentContainer = secondaryFragmentContainer;
  }

  @NonNull
  public InsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout root is returned with parent-generated params; it is attached only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutRes.fragmentPair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is contentFrame, container, secondaryContainer; binding stops at the first null and
   * reports only that id.
   */
  @NonNull
  public static FragmentPairBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a failed one reports which view is missing.
    int id;
    missingId: {
      id = IdRes.contentFrame;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IdRes.container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root cannot be found by id because findChildViewById searches only its descendants, so
      // it is cast. contentLayout and getRoot return the same view.
      InsetsConstraintLayout contentLayout = (InsetsConstraintLayout) rootView;

      id = IdRes.secondaryContainer;
      FragmentContainerView secondaryFragmentContainer =
          ViewBindings.findChildViewById(rootView, id);
      if (secondaryFragmentContainer == null) {
        break missingId;
      }

      return new FragmentPairBinding((InsetsConstraintLayout) rootView, frameLayout,
          fragmentContainer, contentLayout, secondaryFragmentContainer);
    }
    // Reached only by break; getResourceName throws Resources.NotFoundException for an id without
    // a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
