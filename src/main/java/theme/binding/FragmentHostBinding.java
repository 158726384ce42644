/*
 * Binds the fragment_host layout: a CoordinatorLayout root holding a CollapsingSimpleAppBarLayout
 * and a FragmentContainerView. bind resolves app_bar_layout and then fragment_container and throws
 * on the first one absent, while inflate builds the tree and delegates to bind.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class FragmentHostBinding {
	private final CoordinatorLayout rootView;

	public final CollapsingSimpleAppBarLayout appBarLayout;

	/**
	 * Holds only the reference to the container view; this binding does no fragment work of its
	 * own.
	 */
	public final FragmentContainerView fragmentContainer;

	private FragmentHostBinding(CoordinatorLayout rootView,
			CollapsingSimpleAppBarLayout appBarLayout,
			FragmentContainerView fragmentContainer) {
		this.rootView = rootView;
		this.appBarLayout = appBarLayout;
		this.fragmentContainer = fragmentContainer;
	}

	public CoordinatorLayout getRoot() {
		return rootView;
	}

	public static FragmentHostBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Inflated detached so the parent's layout params apply; added to parent only when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.fragment_host, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static FragmentHostBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = R.id.app_bar_layout;
			// The cast expects CollapsingSimpleAppBarLayout, while AppBarBinding expects
			// BasicAppBarLayout for the same app_bar_layout id.
			CollapsingSimpleAppBarLayout appBarLayout = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			id = R.id.fragment_container;
			FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (fragmentContainer == null) {
				break missingId;
			}

			// The root cast runs after both lookups succeed, so a missing child is reported before
			// a wrong root type.
			return new FragmentHostBinding((CoordinatorLayout) rootView, appBarLayout,
					fragmentContainer);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// Names app_bar_layout when both views are missing, since that lookup runs first.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
