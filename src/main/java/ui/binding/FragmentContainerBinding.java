/*
 * Wraps a layout whose root is itself a FragmentContainerView, so the binding's root and
 * fragmentContainer are the same object and no child lookup is done.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import app.res.LayoutIds;

public final class FragmentContainerBinding {
	private final FragmentContainerView root;
	public final FragmentContainerView fragmentContainer;

	private FragmentContainerBinding(FragmentContainerView rootView, FragmentContainerView fragmentContainer) {
		this.root = rootView;
		this.fragmentContainer = fragmentContainer;
	}

	/**
	 * Throws NullPointerException for a null view and ClassCastException for any root that is not
	 * a FragmentContainerView.
	 */
	public static FragmentContainerBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		// The root view is the fragment container itself
		FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
		return new FragmentContainerBinding(fragmentContainer, fragmentContainer);
	}

	/**
	 * With a null parent, LayoutInflater creates no layout params for the root, and attachToParent
	 * false keeps addView from running on null.
	 */
	public static FragmentContainerBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static FragmentContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.fragmentContainer, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public FragmentContainerView getRoot() {
		return root;
	}
}
