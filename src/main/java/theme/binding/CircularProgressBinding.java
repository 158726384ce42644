/*
 * Wraps a circular_progress layout that has no child ids to resolve, so bind only checks the root
 * and casts it, and inflate builds the tree and delegates to bind.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class CircularProgressBinding {
	private final ZenbefenCircularProgressLayout rootView;

	private CircularProgressBinding(ZenbefenCircularProgressLayout rootView) {
		this.rootView = rootView;
	}

	public ZenbefenCircularProgressLayout getRoot() {
		return rootView;
	}

	public static CircularProgressBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Inflated detached; it joins parent only when attachToParent is true, and a null parent
		// then throws at addView.
		View root = inflater.inflate(R.layout.circular_progress, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Throws NullPointerException on null and ClassCastException if the root is not a
	 * ZenbefenCircularProgressLayout.
	 */
	public static CircularProgressBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		return new CircularProgressBinding((ZenbefenCircularProgressLayout) rootView);
	}
}
