/*
 * Binds the recycler_refresh layout: a SwipeRefreshLayout root around a RecyclerView. bind looks
 * up only recycler_view and reuses the root as refreshLayout, so getRoot and refreshLayout return
 * the same object.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RecyclerRefreshBinding {
	private final SwipeRefreshLayout rootView;

	public final RecyclerView recyclerView;

	public final SwipeRefreshLayout refreshLayout;

	private RecyclerRefreshBinding(SwipeRefreshLayout rootView,
			RecyclerView recyclerView,
			SwipeRefreshLayout refreshLayout) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
		this.refreshLayout = refreshLayout;
	}

	public SwipeRefreshLayout getRoot() {
		return rootView;
	}

	public static RecyclerRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.recycler_refresh, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static RecyclerRefreshBinding bind(View rootView) {
		int id;
		missingId:
		{
			// Only this id is checked; the refresh layout is the root itself and needs no lookup.
			id = R.id.recycler_view;
			RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			// rootView is cast twice to fill rootView and refreshLayout; a root of another type
			// throws ClassCastException after the RecyclerView was found.
			return new RecyclerRefreshBinding((SwipeRefreshLayout) rootView, recyclerView, (SwipeRefreshLayout) rootView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// Reached only when recycler_view is absent, so the message always names that id.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
