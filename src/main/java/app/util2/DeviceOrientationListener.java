/*
 * Turns raw angles from OrientationEventListener into one of four screen orientations and notifies
 * the registered listener only when that orientation changes. The last orientation is kept in a
 * field that starts at UNKNOWN, which the mapping never produces, so the first valid reading
 * always triggers a callback.
 */
package app.util2;

import android.content.Context;
import android.view.OrientationEventListener;

public class DeviceOrientationListener extends OrientationEventListener {
    private OnOrientationChangedListener listener;
    private ScreenOrientation orientation;

    public enum ScreenOrientation {
        REVERSED_LANDSCAPE,
        LANDSCAPE,
        PORTRAIT,
        REVERSED_PORTRAIT,
        UNKNOWN;

        /**
         * Maps REVERSED_LANDSCAPE to 1, LANDSCAPE to 3, REVERSED_PORTRAIT to 2, and PORTRAIT and
         * UNKNOWN to 0.
         */
        public final int getRotationCode() {
            int rotationCode = 1;
            switch (this) {
                case REVERSED_LANDSCAPE:
                    break;
                case LANDSCAPE:
                    rotationCode = 3;
                    break;
                case REVERSED_PORTRAIT:
                    return 2;
                default:
                    return 0;
            }
            return rotationCode;
        }
    }

    public interface OnOrientationChangedListener {
        void onOrientationChanged2(ScreenOrientation screenOrientation);
    }

    public DeviceOrientationListener(Context context, int rate) {
        super(context, rate);
        this.orientation = ScreenOrientation.UNKNOWN;
    }

    public final void setListener(OnOrientationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is the value reported when no angle can be determined; the last orientation is kept.
        if (orientation == -1) {
            return;
        }
        ScreenOrientation newOrientation;
        // Branches are tested in order, so a shared edge goes to the earlier range: 140 is
        // REVERSED_LANDSCAPE, 220 is REVERSED_PORTRAIT, 300 is LANDSCAPE, and 0–59 or 301–359 is
        // PORTRAIT.
        if (orientation >= 60 && orientation <= 140) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 140 && orientation <= 220) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else if (orientation >= 220 && orientation <= 300) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            newOrientation = ScreenOrientation.PORTRAIT;
        }
        // The stored orientation is updated even when no listener is set.
        if (newOrientation != this.orientation) {
            this.orientation = newOrientation;
            if (this.listener != null) {
                this.listener.onOrientationChanged2(newOrientation);
            }
        }
    }
}
