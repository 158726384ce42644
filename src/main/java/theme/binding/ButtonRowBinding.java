/*
 * Gives typed access to the four child views of the button_row layout under a ConstraintLayout
 * root. inflate builds the tree and passes it to bind, which looks up button, layout, first_image
 * and second_image in that order and throws on the first one missing, so a returned binding holds
 * no null field.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class ButtonRowBinding {
	private final ConstraintLayout rootView;

	public final ZenbefenMaterialButton button;

	public final LinearLayout layout;

	public final ImageView firstImage;

	public final ImageView secondImage;

	private ButtonRowBinding(ConstraintLayout rootView, ZenbefenMaterialButton button,
			LinearLayout layout, ImageView firstImage,
			ImageView secondImage) {
		this.rootView = rootView;
		this.button = button;
		this.layout = layout;
		this.firstImage = firstImage;
		this.secondImage = secondImage;
	}

	public ConstraintLayout getRoot() {
		return rootView;
	}

	public static ButtonRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflated detached so the parent's layout params apply; the view joins parent only when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.button_row, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ButtonRowBinding bind(View rootView) {
		// id tracks the current lookup so the throw below can name the absent view.
		int id;
		missingId:
		{
			id = R.id.button;
			ZenbefenMaterialButton button = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (button == null) {
				break missingId;
			}

			id = R.id.layout;
			LinearLayout layout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (layout == null) {
				break missingId;
			}

			id = R.id.first_image;
			ImageView firstImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (firstImage == null) {
				break missingId;
			}

			id = R.id.second_image;
			ImageView secondImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (secondImage == null) {
				break missingId;
			}

			// The root cast comes last, so a root that is not a ConstraintLayout fails with
			// ClassCastException only when all four children exist.
			return new ButtonRowBinding((ConstraintLayout) rootView, button, layout, firstImage,
					secondImage);
		}
		String missingId = rootView.getResources().getResourceName(id);
		// Reports only the first missing id in lookup order, e.g. button rather than layout when
		// both are absent.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
