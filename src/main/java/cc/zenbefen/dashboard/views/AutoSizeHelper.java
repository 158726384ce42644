/*
 * Drives a TextView's text size from a maximum size, a FontSize choice and a FontScale factor.
 * Each setter stores its value and calls updateAutoSize. For AUTO, updateAutoSize turns on uniform
 * auto-sizing and later posts a completion signal. For any other size, it computes a fixed pixel
 * size and applies it either at once or through a main-looper message. When the TextView
 * implements AutoSizeListener, it receives the callbacks itself.
 */
package cc.zenbefen.dashboard.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app.grid.FontScale;
import app.util2.DeviceUtils;

import cc.zenbefen.model.core.enums.FontSize;

class AutoSizeHelper {

    private final TextView textView;
    private FontScale sizeProvider;
    private FontSize fontSize = FontSize.MEDIUM;
    private float maxTextSize = 0;
    private boolean enabled = true;

    public AutoSizeHelper(TextView textView) {
        this.textView = textView;
    }

    // Defers the size change while the view is being laid out
    private void postOrApplyTextSize(Handler handler, int textSize) {
        if (textView.isInLayout()) {
            // The size travels in arg1, and handleMessage applies it when the main looper runs the
            // message.
            handler.sendMessage(handler.obtainMessage(100, textSize, 0));
        } else {
            applyTextSize(textSize);
        }
    }

    private Handler handler;

    private Handler getHandler() {
        if (handler == null) {
            // Created lazily and bound to the main looper, so queued size changes run on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }
        return handler;
    }

    /**
     * Message 100 applies a fixed size and 101 reports that auto-size was configured. Any other
     * code returns false so it is not consumed.
     */
    private boolean handleMessage(Message message) {
        if (message.what == 100) {
            applyTextSize(message.arg1);
            return true;
        } else if (message.what == 101) {
            if (textView instanceof AutoSizeListener) {
                ((AutoSizeListener) textView).onAutoSizeComplete();
            }
            return true;
        }
        return false;
    }

    private void applyTextSize(int textSizePx) {
        // Auto-size must be switched off first, because TextView ignores setTextSize while uniform
        // auto-sizing is active.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (textView instanceof AutoSizeListener) {
            ((AutoSizeListener) textView).onTextSizeChanged(textSizePx);
        }
    }

    interface AutoSizeListener {
        void onAutoSizeComplete();

        void onTextSizeChanged(float textSize);
    }

    /**
     * Only pending fixed-size messages are dropped; a queued completion message still fires.
     */
    public void cancelPendingUpdate() {
        if (handler != null) {
            handler.removeMessages(100);
        }
    }

    public FontScale getSizeProvider() {
        return sizeProvider;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public void updateAutoSize() {
        // No-op until a positive max size and a provider exist, and while disabled.
        if (maxTextSize == 0
            || sizeProvider == null
            || !enabled) {
            return;
        }
        Handler handler = getHandler();
        // Clears any stale size or completion message from an earlier call so it cannot land after
        // the new configuration.
        handler.removeMessages(100);
        handler.removeMessages(101);
        if (fontSize == FontSize.AUTO) {
            handler.removeMessages(100);
            if (maxTextSize == -1) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 12, 36, 1, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                int minTextSize = DeviceUtils.dpToPxInt(12.0F, textView.getContext());
                // Example: max 48 px at scale 0.75 gives 36 px. With 12 dp at 3 px per dp, the
                // minimum is also 36 px, which is not greater, so the 12–36 dp fallback is used.
                int maxTextSize = (int) (this.maxTextSize * sizeProvider.scaleFor(FontSize.AUTO));
                if (maxTextSize > minTextSize) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 12, 36, 1, TypedValue.COMPLEX_UNIT_DIP);
                }
            }
            // onAutoSizeComplete arrives about 10 ms later; another updateAutoSize call within
            // that window cancels it.
            handler.sendEmptyMessageDelayed(101, 10);
        } else {
            if (fontSize == null) {
                return;
            }
            // Example: 40 px times scale 1.2 is 48 px; the int cast truncates any fraction.
            int textSize = (int) (this.maxTextSize * sizeProvider.scaleFor(fontSize));
            postOrApplyTextSize(handler, textSize);
        }
    }

    public void setSizeProvider(FontScale sizeProvider) {
        this.sizeProvider = sizeProvider;
        updateAutoSize();
    }

    public void setFontSize(FontSize fontSize) {
        // Repeating the current size skips a recompute.
        if (this.fontSize == fontSize) {
            return;
        }
        this.fontSize = fontSize;
        updateAutoSize();
    }

    public void setMaxTextSize(float maxTextSize) {
        // Unchanged and non-positive values are ignored, so the field stays 0 and updates stay off
        // until a positive size arrives.
        if (Float.compare(this.maxTextSize, maxTextSize) == 0
            || maxTextSize <= 0) {
            return;
        }
        this.maxTextSize = maxTextSize;
        updateAutoSize();
    }
}
