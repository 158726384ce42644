/*
 * Binds the icon_empty_copy layout the same way IconEmptyBinding binds icon_empty: the root
 * ZenbefenIconEmptyLayout is the only view, so no child lookup is made.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class IconEmptyCopyBinding {
	private final ZenbefenIconEmptyLayout rootView;

	public final ZenbefenIconEmptyLayout layout;

	private IconEmptyCopyBinding(ZenbefenIconEmptyLayout rootView,
			ZenbefenIconEmptyLayout layout) {
		this.rootView = rootView;
		this.layout = layout;
	}

	public ZenbefenIconEmptyLayout getRoot() {
		return rootView;
	}

	public static IconEmptyCopyBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.icon_empty_copy, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static IconEmptyCopyBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// One cast serves both fields; a root of another type throws ClassCastException, and a
		// null root throws before the cast.
		ZenbefenIconEmptyLayout view = (ZenbefenIconEmptyLayout) rootView;
		return new IconEmptyCopyBinding(view, view);
	}
}
