/*
 * Binds the card_chip layout, whose root ZenbefenCardLayout also serves as the cardLayout field.
 * bind looks up chip, card_title, card_image, card_second_image and card_subtitle in that order
 * and throws on the first one absent, so a returned binding has all six view fields set. inflate
 * builds the tree from R.layout.card_chip and then delegates to bind.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

public final class CardChipBinding {
	private final ZenbefenCardLayout rootView;

	public final ZenbefenMaterialChip chip;

	public final TextView titleText;

	/**
	 * Same object as rootView, reachable as a public field as well as through getRoot.
	 */
	public final ZenbefenCardLayout cardLayout;

	public final ZenbefenImageView imageView;

	public final ZenbefenImageView secondImage;

	public final TextView subtitleText;

	private CardChipBinding(ZenbefenCardLayout rootView,
			ZenbefenMaterialChip chip, TextView titleText,
			ZenbefenCardLayout cardLayout, ZenbefenImageView imageView,
			ZenbefenImageView secondImage, TextView subtitleText) {
		this.rootView = rootView;
		this.chip = chip;
		this.titleText = titleText;
		this.cardLayout = cardLayout;
		this.imageView = imageView;
		this.secondImage = secondImage;
		this.subtitleText = subtitleText;
	}

	public ZenbefenCardLayout getRoot() {
		return rootView;
	}

	public static CardChipBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Inflated detached; added to parent only when attachToParent is true, where a null parent
		// throws at addView.
		View root = inflater.inflate(R.layout.card_chip, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static CardChipBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = R.id.chip;
			ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (chip == null) {
				break missingId;
			}

			id = R.id.card_title;
			TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			// Taken from the root by a cast rather than by a lookup, because the child lookup does
			// not match the root itself; the cast runs between lookups, so a wrong root type
			// throws ClassCastException before card_image is checked.
			ZenbefenCardLayout cardLayout = (ZenbefenCardLayout) rootView;

			id = R.id.card_image;
			ZenbefenImageView imageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (imageView == null) {
				break missingId;
			}

			id = R.id.card_second_image;
			ZenbefenImageView secondImage = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (secondImage == null) {
				break missingId;
			}

			id = R.id.card_subtitle;
			TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			// cardLayout is passed twice, filling both rootView and the public cardLayout field.
			return new CardChipBinding(cardLayout, chip, titleText, cardLayout, imageView,
					secondImage, subtitleText);
		}
		// id still holds the id of the failed lookup; the root cast in the middle never changes
		// it.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
