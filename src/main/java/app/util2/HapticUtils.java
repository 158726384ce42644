/*
 * Plays short haptic cues on a view, each gated by API level. The light, press, context and
 * selection cues use the view's haptic feedback from API 30 and do nothing below it. Confirm and
 * reject use view feedback from API 34, a predefined vibrator effect on API 29 to 33, and nothing
 * earlier.
 */
package app.util2;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

public abstract class HapticUtils {
    public static void performLightTick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            performHaptic(view, 16);
        }
    }

    public static void performConfirmTick(View view) {
        int perform = Build.VERSION.SDK_INT;
        if (perform >= 34) {
            performHaptic(view, 25);
        } else if (perform >= 29) {
            vibrateWithEffect(view, 5);
        }
    }

    /**
     * A handle pressed for dragging; does nothing below API 30, like the other ticks.
     */
    public static void performPressFeedback(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            performHaptic(view, 1);
        }
    }

    public static void performContextClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            performHaptic(view, 13);
        }
    }

    public static void performSelectionTick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            performHaptic(view, 12);
        }
    }

    public static void performHaptic(View view, int i10) {
        // A null view is ignored rather than throwing.
        if (view == null) {
            return;
        }
        view.performHapticFeedback(i10);
    }

    public static void performReject(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            performHaptic(view, 26);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrateWithEffect(view, 2);
        }
    }

    public static void vibrateWithEffect(View view, int i10) {
        if (view == null) {
            return;
        }
        // Predefined effects need API 29; below it, or when no Vibrator service exists, nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Vibrator vibrator = view.getContext().getSystemService(Vibrator.class);
            if (vibrator == null) {
                return;
            }
            vibrator.vibrate(VibrationEffect.createPredefined(i10));
        }
    }
}
