/*
 * Binds the container layout, whose root view is itself the fragment container, so getRoot and the
 * container field hold the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import com.zenbefen.android.R;

public final class ContainerBinding {
  private final FragmentContainerView rootView;

  public final FragmentContainerView container;

  private ContainerBinding(FragmentContainerView rootView,
      FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  public FragmentContainerView getRoot() {
    return rootView;
  }

  public static ContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own root rather than the parent, and
    // the addView below then honours attachToParent.
    View root = inflater.inflate(R.layout.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContainerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FragmentContainerView.
    FragmentContainerView container = (FragmentContainerView) rootView;

    return new ContainerBinding((FragmentContainerView) rootView, container);
  }
}
