/*
 * Defaults and decisions for image requests: a shared Options value, whether a request may be
 * served at an inexact size, and which drawable to use given an explicit drawable, a resource id
 * or a fallback. The methods are static; the only shared state is the Options value.
 */
package app.images;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.image2.ImageViewTarget;

import requests.ImageRequest2;
import requests.Options;

import image.transform.Target;
import image.transform.ViewTransformer;

import kotlin.NoWhenBranchMatchedException;

public abstract class ImageRequestDefaults {
    private static final Options defaultOptions;

    static {
        // Built once when the class loads and returned as the same instance by every
        // getDefaultOptions call.
        defaultOptions = new Options(null, null, null, null, null, null, null, false, false, null, null, null, null, null, null, 32767, null);
    }

    /**
     * EXACT never allows an inexact size and INEXACT always does. AUTOMATIC allows it in two
     * cases. In the first, the resolver is null and the transformer is a Target. In the second,
     * the target is an ImageViewTarget whose view is an ImageView and is the very view the
     * ViewTransformer targets. Any other mode throws.
     */
    public static final boolean isInexactAllowed(final ImageRequest2 request) {
        boolean allowed = false;
        switch (request.getMatchMode()) {
            default: {
                throw new NoWhenBranchMatchedException();
            }
            case EXACT: {
                return allowed;
            }
            case INEXACT: {
                return true;
            }
            case AUTOMATIC: {
                if ((request.getDefined().getResolver() != null || !(request.getTransformer() instanceof Target)) && (!(request.getTarget() instanceof ImageViewTarget) || !(request.getTransformer() instanceof ViewTransformer) || !(((ImageViewTarget) request.getTarget()).getView() instanceof ImageView) || ((ImageViewTarget) request.getTarget()).getView() != ((ViewTransformer) request.getTransformer()).getTargetView())) {
                    return allowed;
                }
                return true;
            }
        }
    }

    public static final Options getDefaultOptions() {
        return ImageRequestDefaults.defaultOptions;
    }

    /**
     * A non-null drawable wins. Otherwise a resource id of 0 gives null, any other id is loaded
     * through the request's context, and a null id returns the fallback. For example, a null
     * drawable with id 0 yields null even when a fallback is supplied.
     */
    public static final Drawable resolveDrawable(final ImageRequest2 request, final Drawable drawable, final Integer resId, Drawable fallback) {
        if (drawable != null) {
            fallback = drawable;
        }
        else if (resId != null) {
            if (resId != 0) {
                return DrawableUtils.getDrawable(request.getContext(), resId);
            }
            fallback = null;
        }
        return fallback;
    }
}
