/*
 * Static helpers that query the device and its configuration, such as the animation scale, screen
 * size and shape, night mode, layout direction, memory, network, permissions and features, and
 * that drive the keyboard and vibrator. Several methods branch on the API level, using the newer
 * platform call and an older equivalent below it. checkPermission is the path permission checks
 * take here; it turns a failing check into -1, which hasPermission then treats as not granted.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public abstract class DeviceUtils {
    public static boolean isAnimationEnabled(Context context) {
        // Only a scale of exactly 0 counts as disabled. A missing setting defaults to 1, and
        // scales such as 0.5 also count as enabled.
        return Float.compare(Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f), 0.0f) != 0;
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(float dp, Context context) {
        // Truncates toward zero: 10 dp at density 2.625 gives 26.25, which is returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int checkPermission(Context context, String permission) {
        try {
            // Granted is 0; a RuntimeException from the check is mapped to -1, so callers see it
            // as denied.
            return ContextCompat.checkSelfPermission(context, permission);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static float getPeekHeightRatio(Context context) {
        // Uses the same width-to-height rule as isWideScreen: 0.5 for wide screens, otherwise 0.4.
        return isWideScreen(context.getResources().getConfiguration()) ? 0.5f : 0.4f;
    }

    private static boolean hasSystemFeature2(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    /**
     * The focused view's window is used when there is one. editText is only a fallback when
     * nothing has focus, and with neither the call does nothing.
     */
    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                if (editText != null) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return;
                }
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static boolean isLightMode(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !config.isNightModeActive();
        }
        // Below API 30, uiMode is masked and compared instead. For the same config the result is
        // always the opposite of isNightMode.
        return (config.uiMode & 48) != 32;
    }

    public static boolean hasLocationFeature(Context context) {
        if (hasSystemFeature2(context, "android.hardware.location.gps")) {
            return true;
        }
        // Either GPS or network location hardware is enough.
        return hasSystemFeature2(context, "android.hardware.location.network");
    }

    public static boolean isHardKeyboardHidden(Context context) {
        return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    public static boolean isRtl(Context context) {
        int direction = context.getResources().getConfiguration().getLayoutDirection();
        // Code 0, and any code other than 1 or 3, returns true; 1 returns false; 3 defers to the
        // default locale and returns false only when that locale's direction is 1.
        if (direction == 0) {
            return true;
        }
        if (direction == 1) {
            return false;
        }
        if (direction != 3) {
            return true;
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != 1;
    }

    public static boolean isRtl(ViewGroup viewGroup) {
        // Uses the same code-to-result mapping as the Context overload, applied to the view
        // group's layout direction.
        int direction = viewGroup.getLayoutDirection();
        if (direction == 0) {
            return true;
        }
        if (direction == 1) {
            return false;
        }
        if (direction != 3) {
            return true;
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != 1;
    }

    public static boolean isLowMemory(Context context) {
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) service).getMemoryInfo(info);
        // lowMemory is the system's own flag from the filled snapshot; no threshold is computed
        // here.
        return info.lowMemory;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            // Without a ConnectivityManager, the device is assumed to be connected.
            return true;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Below API 23 only the legacy active NetworkInfo decides. From API 23 on, an active
        // network must exist and report capability 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
        return caps != null && caps.hasCapability(16);
    }

    public static boolean isNightMode(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return config.isNightModeActive();
        }
        return (config.uiMode & 48) == 32;
    }

    private static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == 0;
    }

    public static boolean isSamsungOldDevice() {
        // Matches the manufacturer case-insensitively and requires API level 27 or lower.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }

    public static boolean isTablet(Context context) {
        // 600 dp is the smallest-width cutoff: a 411 dp device is not a tablet, an 800 dp one is.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Share of the width that content laid out for wide screens keeps (the dashboard's side
     * margins take the rest).
     */
    public static float getWideScaleFactor(Context context) {
        return 0.8f;
    }

    public static boolean isWideScreen(Configuration conf) {
        // Width divided by height in dp: 915 x 411 gives about 2.23 and counts as wide, while 800
        // x 1280 gives 0.625 and does not. A height of 0 gives infinity, which counts as wide, or
        // NaN when the width is also 0, which does not.
        return (((float) conf.screenWidthDp) * 1.0f) / ((float) conf.screenHeightDp) > 1.87f;
    }

    public static boolean hasWebView(Context context) {
        return hasSystemFeature2(context, "android.software.webview");
    }

    public static void showKeyboard(View view, Window window) {
        // Nothing happens if the view cannot take focus. If the input method does not show, the
        // window's soft input mode is changed instead.
        if (view.requestFocus()) {
            Object service = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!(service instanceof InputMethodManager)) {
                return;
            }
            if (!((InputMethodManager) service).showSoftInput(view, 1)) {
                window.setSoftInputMode(4);
            }
        }
    }

    public static void vibrate(Context context) {
        // Requires the VIBRATE permission and skips ringer mode 0; a missing AudioManager does not
        // block vibration.
        if (hasPermission(context, "android.permission.VIBRATE")) {
            Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
            AudioManager audioManager = audioService instanceof AudioManager ? (AudioManager) audioService : null;
            if (audioManager == null || audioManager.getRingerMode() != 0) {
                Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
                if (!(vibratorService instanceof Vibrator)) {
                    return;
                }
                Vibrator vibrator = (Vibrator) vibratorService;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Vibrates for 500 ms: from API 26 through a one-shot effect with amplitude
                    // -1, below that through the older duration call.
                    vibrator.vibrate(VibrationEffect.createOneShot(500L, -1));
                } else {
                    vibrator.vibrate(500L);
                }
            }
        }
    }
}
