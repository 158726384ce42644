/*
 * Turns touch gestures into a handle position and reports it to the listener. onTouchEvent maps
 * the finger to a fraction of the free radius (base radius minus handle radius). setHandle clamps
 * that fraction to the unit circle and asks for a redraw. report scales it by the movement ranges,
 * applies inversion and rounds it to integers, then calls onMoved only when the change passes the
 * resolution and rounding checks. onDraw reads the same handleX and handleY, so the drawn handle
 * matches what was reported. moveTo and moveToCenter set the handle and the reported state
 * together, so the next touch is compared against that position.
 */
package cc.zenbefen.dashboard.views.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.joystick.OnJoystickMovedListener;
import app.util2.DeviceOrientationListener.ScreenOrientation;

/**
 * The two-axis joystick of the TWO_AXIS_JOYSTICK widget: a round base with a handle that follows
 * the finger inside it. The handle position is reported in movement-range units: x from
 * -movementRangeX (left edge) to movementRangeX (right edge), y from -movementRangeY (bottom) to
 * movementRangeY (top), unless an axis is inverted. A move is reported only when it changes a
 * coordinate by at least the move resolution. With auto return the handle goes back to the center
 * when let go, and the center is reported.
 */
public class JoystickView extends View {

    /**
     * Alpha used for the base fill. 0x33 is 51 of 255, roughly a fifth opaque.
     */
    private static final int BASE_ALPHA = 0x33;

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnJoystickMovedListener listener;
    private ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT;

    private boolean xAxisInverted;
    private boolean yAxisInverted;
    private boolean autoReturnToCenter = true;
    private boolean largePadding;

    private float movementRangeX = 10;
    private float movementRangeY = 10;
    private float moveResolution = 1;

    private int handleColor = Color.GRAY;

    // Handle position as a fraction of the free radius, each in -1..1, y upward.
    private float handleX;
    private float handleY;

    /**
     * The last integers passed to onMoved. report skips the call when the newly rounded pair
     * equals these.
     */
    private int reportedX;
    private int reportedY;
    /**
     * Unrounded values from the last report that passed the resolution check. Resolution is
     * measured from these, so a slow drift adds up until it reaches moveResolution.
     */
    private float lastReportedX;
    private float lastReportedY;

    public JoystickView(Context context) {
        this(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStyle(Paint.Style.FILL);
        applyHandleColor();
    }

    public void setOnJostickMovedListener(OnJoystickMovedListener listener) {
        this.listener = listener;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setXAxisInverted(boolean inverted) {
        this.xAxisInverted = inverted;
    }

    public void setYAxisInverted(boolean inverted) {
        this.yAxisInverted = inverted;
    }

    public void setAutoReturnToCenter(boolean autoReturnToCenter) {
        this.autoReturnToCenter = autoReturnToCenter;
    }

    public void setLargePadding(boolean largePadding) {
        if (this.largePadding != largePadding) {
            this.largePadding = largePadding;
            invalidate();
        }
    }

    public float getMovementRangeX() {
        return movementRangeX;
    }

    public void setMovementRangeX(float movementRangeX) {
        this.movementRangeX = movementRangeX;
    }

    public float getMovementRangeY() {
        return movementRangeY;
    }

    public void setMovementRangeY(float movementRangeY) {
        this.movementRangeY = movementRangeY;
    }

    public void setMoveResolution(float moveResolution) {
        this.moveResolution = moveResolution;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
        applyHandleColor();
        invalidate();
    }

    /** Puts the handle at the center without telling the listener. */
    public void moveToCenter() {
        setHandle(0, 0);
        reportedX = 0;
        reportedY = 0;
        lastReportedX = 0;
        lastReportedY = 0;
    }

    /**
     * Puts the handle at x, y (movement-range units, as reported to the listener) without telling
     * the listener. Values outside the ranges are clamped to the base's edge.
     */
    public void moveTo(int x, int y) {
        // Example: x 5 with movementRangeX 10 gives fx 0.5. A zero range maps to the center
        // instead of dividing by zero.
        float fx = movementRangeX == 0 ? 0 : x / movementRangeX;
        float fy = movementRangeY == 0 ? 0 : y / movementRangeY;
        if (xAxisInverted) {
            fx = -fx;
        }
        if (yAxisInverted) {
            fy = -fy;
        }
        setHandle(fx, fy);
        // The requested x and y are stored even when setHandle clamped the handle, so the next
        // report compares against these numbers.
        reportedX = x;
        reportedY = y;
        lastReportedX = x;
        lastReportedY = y;
    }

    private void applyHandleColor() {
        handlePaint.setColor(handleColor);
        // Keeps the handle's RGB and replaces its alpha with BASE_ALPHA, so the base is a faint
        // tint of the handle colour.
        basePaint.setColor((handleColor & 0x00FFFFFF) | (BASE_ALPHA << 24));
    }

    private void setHandle(float fx, float fy) {
        // Keeps the handle inside the base's circle.
        float length = (float) Math.hypot(fx, fy);
        // Only vectors longer than 1 are scaled back onto the unit circle, and their direction is
        // kept. Example: (1, 1) has length about 1.414 and becomes about (0.707, 0.707).
        if (length > 1) {
            fx /= length;
            fy /= length;
        }
        handleX = fx;
        handleY = fy;
        invalidate();
    }

    private float padding() {
        float density = getResources().getDisplayMetrics().density;
        // Inset in pixels: 16 dp with large padding, otherwise 4 dp, scaled by screen density.
        return (largePadding ? 16 : 4) * density;
    }

    private float baseRadius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the smaller content side minus the inset, floored at 0. A view too small for the
        // inset gives 0, and onDraw then draws nothing.
        return Math.max(0, Math.min(width, height) / 2 - padding());
    }

    private float handleRadius() {
        return baseRadius() / 3;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float baseRadius = baseRadius();
        if (baseRadius <= 0) {
            return;
        }
        // How far the handle's center may move from the base center while the handle stays inside
        // the base. It is two thirds of the base radius.
        float free = baseRadius - handleRadius();
        canvas.drawCircle(centerX(), centerY(), baseRadius, basePaint);
        // handleY is subtracted because screen y grows downward while handleY points up.
        canvas.drawCircle(centerX() + handleX * free, centerY() - handleY * free, handleRadius(), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // free is positive only when the base radius is, so a zero-size view ignores moves instead
        // of dividing by zero.
        float free = baseRadius() - handleRadius();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture while the handle is dragged.
                // The up and cancel cases undo this.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onPressed(this);
                }
                // fall through: the press also moves the handle
            case MotionEvent.ACTION_MOVE:
                if (free > 0) {
                    // Finger offset from the center in units of free, with y flipped to point up.
                    // setHandle clamps anything beyond the base edge.
                    setHandle((event.getX() - centerX()) / free, (centerY() - event.getY()) / free);
                    report(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Without auto return the handle stays where it was let go and no final move is
                // reported, but onReleased is still called.
                if (autoReturnToCenter) {
                    setHandle(0, 0);
                    // Forced, so the center is reported even when it lies within the resolution of
                    // the last report.
                    report(true);
                }
                if (listener != null) {
                    listener.onReleased(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void report(boolean force) {
        // Inversion flips the sign before scaling, which mirrors moveTo flipping after dividing.
        float x = (xAxisInverted ? -handleX : handleX) * movementRangeX;
        float y = (yAxisInverted ? -handleY : handleY) * movementRangeY;
        // Skips only when both axes moved less than moveResolution. Example: range 10, resolution
        // 1 and last 3.0, with the handle now at 0.36, gives x 3.6, a change of 0.6, so nothing is
        // sent.
        if (!force && Math.abs(x - lastReportedX) < moveResolution && Math.abs(y - lastReportedY) < moveResolution) {
            return;
        }
        lastReportedX = x;
        lastReportedY = y;
        int newX = Math.round(x);
        int newY = Math.round(y);
        // A pair that rounds to the reported pair is not sent, although lastReported was already
        // updated. Example: resolution 0.5 and a move from 2.6 to 3.4 passes the check, but both
        // round to 3, so it is skipped.
        if (!force && newX == reportedX && newY == reportedY) {
            return;
        }
        reportedX = newX;
        reportedY = newY;
        if (listener != null) {
            listener.onMoved(this, newX, newY);
        }
    }
}
