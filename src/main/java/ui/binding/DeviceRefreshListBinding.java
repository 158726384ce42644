/*
 * Binds the deviceRefreshList layout, whose root is a CoordinatorLayout, to a device-style app
 * bar, a RecyclerView and a SwipeRefreshLayout. inflate creates the view and passes it to bind.
 * bind resolves the three children in order and throws a NullPointerException naming the first id
 * it cannot find. The exposed fields are named appbar, list and swipeRefresh.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.DeviceAppBarLayout;

public final class DeviceRefreshListBinding {
	private DeviceRefreshListBinding(@NonNull CoordinatorLayout rootView, @NonNull DeviceAppBarLayout deviceAppBar, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
		this.rootView = rootView;
		this.appbar = deviceAppBar;
		this.list = recyclerView;
		this.swipeRefresh = swipeRefresh;
	}

	@NonNull
    public static DeviceRefreshListBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		// The same ViewIds.appBar id is cast to CollapsingSimpleAppBarLayout in the other
		// bindings, but here it is cast to DeviceAppBarLayout. A view of another type under that
		// id therefore fails with ClassCastException rather than the missing-view error.
		DeviceAppBarLayout deviceAppBar = (DeviceAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (deviceAppBar != null) {
			id = ViewIds.recycler;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				id = ViewIds.swipeRefresh;
				SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
				if (swipeRefresh != null) {
					return new DeviceRefreshListBinding((CoordinatorLayout)view, deviceAppBar, recyclerView, swipeRefresh);
				}
			}
		}

		// This is reached when any lookup returns null, and id then names that view. For example,
		// if only the refresh layout is absent, the message names ViewIds.swipeRefresh.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static DeviceRefreshListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.deviceRefreshList, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final DeviceAppBarLayout appbar;

	@NonNull
    public final RecyclerView list;

	@NonNull
    public final SwipeRefreshLayout swipeRefresh;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
