/*
 * Image view that shows icons from IconDrawables and remembers the id and type of the last icon
 * set. Each setter clears the image when given null. Otherwise it builds a plain, sized or fitted
 * drawable from the icon description. setImageResource routes string resources through
 * setZenbefenImageUri, so layouts can name icons by string.
 */
package cc.zenbefen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.utils.icons.IconDrawables;

public class ZenbefenImageView extends AppCompatImageView {

    /**
     * Id of the icon shown, or null after clearing; imageType keeps its previous value when the
     * image is cleared.
     */
    private String imageId;
    private int imageType;


    public ZenbefenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenbefenImageView(Context context) {
        super(context);
    }

    public void setZenbefenImageSized(IconDrawables.Image imageId, int sizePx) {
        if (imageId == null) {
            this.imageId = null;
            setImageBitmap(null);
        } else {
            this.imageId = imageId.id;
            this.imageType = imageId.type;

            setImageDrawable(IconDrawables.createSized(getContext(), imageId, sizePx));
        }
    }

    /**
     * Type 1 images are fitted along the longer or shorter side; all other types are sized the
     * same way as setZenbefenImageSized.
     */
    public void setZenbefenImageSizedFlagged(IconDrawables.Image imageId, int sizePx, boolean longerSide) {
        if (imageId == null) {
            this.imageId = null;
            setImageBitmap(null);
        } else {
            this.imageId = imageId.id;
            this.imageType = imageId.type;
            if (imageId.type == 1) {
                setImageDrawable(IconDrawables.createFitted(getContext(), imageId, sizePx, longerSide));
            } else {
                setImageDrawable(IconDrawables.createSized(getContext(), imageId, sizePx));
            }
        }
    }

    public String getZenbefenImageId() {
        return imageId;
    }

    public int getZenbefenImageType() {
        return imageType;
    }

    public void setZenbefenImage(IconDrawables.Image imageId) {
        if (imageId == null) {
            this.imageId = null;
            setImageBitmap(null);
        } else {
            this.imageId = imageId.id;
            this.imageType = imageId.type;

            setImageDrawable(IconDrawables.create(getContext(), imageId));
        }
    }

    public void setZenbefenImageUri(String icon) {
        if (icon == null) {
            imageId = null;
            setImageBitmap(null);
        } else {
            // The string is parsed into an icon description holding the id and type.
            IconDrawables.Image imageId = IconDrawables.Image.parse(icon);
            this.imageId = imageId.id;
            this.imageType = imageId.type;

            setImageDrawable(IconDrawables.create(getContext(), imageId));
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void setImageResource(int resId) {
        Resources r = getResources();
        // Resource id 0 skips the type lookup and goes straight to the superclass. String
        // resources are read as icon strings, and all others load as normal drawables.
        if (resId != 0 && "string".equalsIgnoreCase(r.getResourceTypeName(resId))) {
            String iconId = r.getString(resId);
            setZenbefenImageUri(iconId);
        } else {
            super.setImageResource(resId);
        }
    }

}
