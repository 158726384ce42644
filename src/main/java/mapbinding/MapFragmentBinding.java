/*
 * Wraps the map screen's inflated layout, whose root view is cast straight to a MapView; inflate
 * builds that view and hands it to bind.
 */
package mapbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.maps.MapView;

import app.res.LayoutIds;

/**
 * The map screen's view: the map itself is the root.
 */
public final class MapFragmentBinding {
	private final MapView root;

	private MapFragmentBinding(MapView root) {
		this.root = root;
	}

	public static MapFragmentBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		// A root view that is not a MapView fails here with a ClassCastException.
		return new MapFragmentBinding((MapView) rootView);
	}

	public static MapFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.mapFragment, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public MapView getRoot() {
		return root;
	}
}
