/*
 * Small image helpers. Two builders turn optional start and end actions into platform or compat
 * animation callbacks. One check reports whether a bitmap config is the hardware config. A
 * resolver turns a Dimension and a ScaleMode into a pixel size. The methods are static and share
 * no state.
 */
package app.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import kotlin.NoWhenBranchMatchedException;

import functions.Function0;

import image.transform.Dimension;
import image.transform.ScaleMode;

public abstract class AnimationCallbacksKt {
    /**
     * Either action may be null, and then that event does nothing. The drawable passed to the
     * callback is not forwarded to the actions.
     */
    public static final Animatable2.AnimationCallback animationCallback(Function0 onStart, final Function0 onEnd) {
        return (Animatable2.AnimationCallback) new Animatable2.AnimationCallback() {

            public void onAnimationStart(final Drawable drawable) {
                final Function0 start = onStart;
                if (start != null) {
                    start.invoke();
                }
            }

            public void onAnimationEnd(final Drawable drawable) {
                final Function0 end = onEnd;
                if (end != null) {
                    end.invoke();
                }
            }
        };
    }

    /**
     * Same null handling as animationCallback, for the compat interface: c runs the start action
     * and b runs the end action.
     */
    public static final Animatable2Compat.AnimationCallback compatAnimationCallback(Function0 onStart, final Function0 onEnd) {
        return new Animatable2Compat.AnimationCallback() {

            @Override
            public void c(final Drawable drawable) {
                final Function0 start = onStart;
                if (start != null) {
                    start.invoke();
                }
            }

            @Override
            public void b(final Drawable drawable) {
                final Function0 end = onEnd;
                if (end != null) {
                    end.invoke();
                }
            }
        };
    }

    public static final boolean isHardwareConfig(final Bitmap.Config obj) {
        // Bitmap.Config.HARDWARE exists only from API 26 (O). The version test runs first, so
        // older devices get false without the constant ever being read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && obj == Bitmap.Config.HARDWARE;
    }

    /**
     * A Pixels dimension gives its own size. Any other dimension gets a sentinel chosen by the
     * scale mode: FILL gives Integer.MIN_VALUE and FIT gives Integer.MAX_VALUE. For example, a
     * non-pixel dimension with FIT resolves to 2147483647.
     */
    public static final int resolveSize(final Dimension obj, final ScaleMode obj2) {
        int size;
        if (obj instanceof Dimension.Pixels) {
            size = ((Dimension.Pixels) obj).size;
        } else {
            switch (obj2) {
                case FILL: {
                    size = Integer.MIN_VALUE;
                    break;
                }
                case FIT: {
                    size = Integer.MAX_VALUE;
                    break;
                }
                default: {
                    // Any other mode value throws; a null mode already fails at the switch with a
                    // NullPointerException.
                    throw new NoWhenBranchMatchedException();
                }
            }
        }
        return size;
    }
}
