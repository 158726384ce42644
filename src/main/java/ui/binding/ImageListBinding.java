/*
 * Binds the imageList layout, whose root is a LinearLayout, to typed fields for an icon ImageView,
 * a RecyclerView and a title TextView. inflate creates the view and passes it to bind. bind finds
 * the three children in order and throws a NullPointerException naming the first id it cannot
 * resolve.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
public final class ImageListBinding {
	private ImageListBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView, @NonNull RecyclerView recyclerView, @NonNull LinearLayout container, @NonNull TextView titleText) {
		this.rootView = rootView;
		this.iconView = iconView;
		this.recyclerView = recyclerView;
		this.container = container;
		this.titleText = titleText;
	}

	@NonNull
    public static ImageListBinding bind(@NonNull View view) {
		int id = ViewIds.icon;
		ImageView iconView = (ImageView)ViewBindings.findChildViewById(view, id);
		if (iconView != null) {
			id = ViewIds.itemList;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				// The root LinearLayout is cast between the second and third lookups and passed as
				// both rootView and container, so both fields refer to the same view. A root of
				// another type throws ClassCastException once the icon and list have been found.
				LinearLayout container = (LinearLayout)view;
				// The ViewIds.label view is stored in the titleText field.
				id = ViewIds.label;
				TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
				if (titleText != null) {
					return new ImageListBinding(container, iconView, recyclerView, container, titleText);
				}
			}
		}

		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static ImageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.imageList, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    private final LinearLayout rootView;

	@NonNull
    public final LinearLayout container;

	@NonNull
    public final ImageView iconView;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    public final TextView titleText;
}
