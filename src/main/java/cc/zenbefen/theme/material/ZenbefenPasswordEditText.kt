/*
 * Masked single-line password field whose end icon switches between hidden and visible text, with
 * optional debounced password-strength reporting. onTouchEvent hit-tests taps against the end
 * compound drawable, and togglePasswordVisibility swaps the icon, input type and transformation
 * while keeping the selection. Adding the first strength listener installs a TextWatcher that
 * restarts a 300 ms handler delay on each edit. When the delay elapses, Zxcvbn measures the text
 * on a background dispatcher and the score reaches the listeners on the main thread.
 */
package cc.zenbefen.theme.material

import com.zenbefen.android.R

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.nulabinc.zxcvbn.Zxcvbn
import app.util2.DeviceUtils

class ZenbefenPasswordEditText : ZenbefenMaterialEditText {

    companion object

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Built on first use, which happens inside the Dispatchers.Default block, so construction cost
     * lands off the main thread.
     */
    private val strengthChecker by lazy { Zxcvbn() }
    /**
     * Only the latest measurement is tracked; each schedule is preceded by a cancel, so a stale
     * score from older text is not delivered.
     */
    private var pendingJob: Job? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * False means masked; it is flipped only after the new mode has been applied.
     */
    private var passwordVisible = false
    /**
     * Extra touch area, in pixels, added beside the end icon when hit-testing taps.
     */
    private var iconPaddingPx = 40
    private var strengthListeners: ArrayList<((Int) -> Unit)>? = null
    private lateinit var messageHandler: Handler
    private var strengthWatcher: TextWatcher? = null

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initAttributes(context, attrs, defStyleAttr)

        // Message 1 is posted after typing pauses and triggers the strength check
        messageHandler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                cancelPendingCheck()
                // Reads the text when the delay fires rather than at each edit, so a burst of
                // typing is measured once, with its final content.
                scheduleStrengthCheck(text.toString())
                true
            } else {
                false
            }
        }

        setMaxLines(1)
        setSingleLine()
        passwordVisible = false
        iconPaddingPx = DeviceUtils.dpToPxInt(12f, context)
        applyPasswordMode()
    }

    private fun scheduleStrengthCheck(password: String) {
        pendingJob = scope.launch {
            val score = withContext(Dispatchers.Default) {
                strengthChecker.measure(password)
            }

            // Zxcvbn scores run from 0 (weakest) to 4 (strongest); this line runs back on
            // Dispatchers.Main, so listeners may update views directly.
            notifyListeners(score.score)
        }
    }

    private fun cancelPendingCheck() {
        pendingJob?.cancel()
    }

    private fun notifyListeners(level: Int) {
        strengthListeners?.forEach { it(level) }
    }

    private fun applyPasswordMode() {
        val res = resources
        setEndIcon(res.getString(R.string.icon_password_masked))
        setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        transformationMethod = PasswordTransformationMethod.getInstance()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Relative drawables are ordered start, top, end, bottom, so index 2 is the end icon in
        // either layout direction.
        val drawable = getCompoundDrawablesRelative()[2]

        if (event.action == MotionEvent.ACTION_UP && drawable != null) {
            val isLtr = layoutDirection == View.LAYOUT_DIRECTION_LTR
            val iconWidth = drawable.bounds.width()
            val x = event.x.toInt()
            val edgePadding = if (isLtr) paddingRight else paddingLeft
            // LTR example: width 600, paddingRight 20, icon 48 and iconPaddingPx 36 give rightEdge
            // 496, so taps at x 496 or more toggle visibility.
            val rightEdge = width - edgePadding - iconWidth - iconPaddingPx

            // A tap on the end icon toggles the password visibility
            if ((isLtr && x >= rightEdge) || (!isLtr && x <= edgePadding + iconWidth + iconPaddingPx)) {
                togglePasswordVisibility()
                // Rewriting the event as a cancel stops the superclass from treating the icon tap
                // as an ordinary click or cursor placement.
                event.action = MotionEvent.ACTION_CANCEL
            }
        }

        return super.onTouchEvent(event)
    }

    fun addPasswordStrengthListener(listener: (Int) -> Unit) {
        // The watcher is installed only with the first listener; detaching nulls the list, so a
        // later call installs a fresh watcher.
        if (strengthListeners == null) {
            strengthListeners = ArrayList()
            strengthWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    cancelPendingCheck()
                    // Dropping the queued message before re-posting restarts the 300 ms window on
                    // every keystroke, so the check fires only once typing pauses.
                    messageHandler.removeMessages(1)
                    messageHandler.sendEmptyMessageDelayed(1, 300)
                }
            }.also { addTextChangedListener(it) }
        }
        strengthListeners?.add(listener)
    }

    private fun togglePasswordVisibility() {
        // Captured before the mode switch because changing input type and transformation can move
        // the cursor; restored afterwards.
        val start = selectionStart
        val end = selectionEnd

        if (passwordVisible) {
            applyPasswordMode()
        } else {
            applyPlainTextMode()
        }

        setSelection(start, end)
        passwordVisible = !passwordVisible
    }

    private fun applyPlainTextMode() {
        val res = resources
        setEndIcon(res.getString(R.string.icon_password_plain))
        setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        transformationMethod = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingJob?.cancel()
        strengthWatcher?.let { removeTextChangedListener(it) }
        strengthListeners?.clear()
        strengthListeners = null
    }
}
