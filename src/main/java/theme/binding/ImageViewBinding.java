/*
 * Binds the image_view layout, whose root is a single ImageView exposed both through getRoot and
 * through the imageView field.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageViewBinding {
	private final ImageView rootView;

	public final ImageView imageView;

	private ImageViewBinding(ImageView rootView, ImageView imageView) {
		this.rootView = rootView;
		this.imageView = imageView;
	}

	public ImageView getRoot() {
		return rootView;
	}

	public static ImageViewBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Detached inflate; the view is added to parent only when attachToParent is true.
		View root = inflater.inflate(R.layout.image_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Null is rejected explicitly before the cast; any root that is not an ImageView throws
	 * ClassCastException at the cast.
	 */
	public static ImageViewBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		ImageView view = (ImageView) rootView;
		return new ImageViewBinding(view, view);
	}
}
