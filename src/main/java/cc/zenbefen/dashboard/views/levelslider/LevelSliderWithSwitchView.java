/*
 * Draws and drives a vertical level slider whose bottom band holds an on/off switch, and reports
 * drags, taps, flings and toggles to a value listener and a toggle listener. Layout turns the view
 * size into a fill area above the band and a pill knob inside the band. yToValue and valueToY
 * convert between value and y position, either continuously or snapped to steps when there are
 * three or more segments. Touches go through a gesture detector: taps and long presses on the band
 * flip the switch, while gestures above it set the value and usually turn the switch on. Value
 * changes animate through one progress animator of pixel positions, and switch changes through a
 * set of alpha, color and thumb animators; each new animation cancels the running one of its kind.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch;
import cc.zenbefen.model.core.widget.controllers.StyledButton;

import android.view.animation.OvershootInterpolator;

import app.view.listener.ViewToggleListener;
import app.view.listener.ViewValueListener;

import app.res3.ThemeAttrs;

import com.google.android.material.color.MaterialColors;
import app.util2.ColorHelper;
import app.util2.DeviceUtils;
import app.util2.HapticUtils;

/**
 * The Checkable state is the switch in the bottom band. setChecked and toggle change it without
 * telling the toggle listener, whereas gestures do tell it.
 */
public class LevelSliderWithSwitchView extends View implements Checkable {
	
	// drawing and animation
	private Animator.AnimatorListener progressAnimatorListener;
	/**
	 * progressUpdateListener sets the value and may turn the switch on, while
	 * progressNoSwitchListener only sets the value. Both are built lazily and then reused.
	 */
	private ValueAnimator.AnimatorUpdateListener progressUpdateListener, progressNoSwitchListener;
	/**
	 * Animates a y position in pixels, and each update converts it back to a value.
	 */
	private ValueAnimator progressAnimator;
	private ValueAnimator alphaAnimator;
	private ValueAnimator positionAnimator;
	private ValueAnimator colorAnimator;
	/**
	 * Plays the alpha, position and color animators together for a switch change.
	 */
	private AnimatorSet animatorSet;
	
	// listeners
	private ViewToggleListener checkListener;
	private ViewValueListener sliderListener;
	
	// dragging
	private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF dragRect = new RectF();
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF trackRect = new RectF();
	
	// slider
	private final Paint bottomSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF sliderRect = new RectF();
	private final RectF valueRect = new RectF(); // area of change, from cursor position to bottom
	/**
	 * value runs from 0 to maxValue. lastValue holds the value from the previous scroll step, so
	 * segment haptics fire once per step.
	 */
	private double maxValue, value, lastValue;
	private final Path topPath = new Path(); // bottom segment holding the switch
	private final Path bottomPath = new Path(); // filled value area, from cursor position down to the bottom segment
	private StyledButton.Edge edge = StyledButton.Edge.SHARP;
	private int customRadius = 0;
	/**
	 * Stored in reverse ramp order, so the ramp's first color sits at the bottom of the fill and
	 * its last color at the top.
	 */
	private int[] gradientColors = null;
	/**
	 * When true, the lowest step reaches the bottom band and dragging into the band zeroes the
	 * value. Toggling the switch at 0 or at maxValue also slides the value.
	 */
	private boolean connectBottomSegment = false;
	private float cornerRadius;
	
	// segments
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerAltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private int segments;
	private float[] segmentPositions = new float[0];
	/**
	 * True when the bottom band is shorter than the corner radius. onDraw then clips every layer
	 * to the rounded track.
	 */
	private boolean fullyRounded = false;
	
	// switch
	private int topOffset;
	/**
	 * Knob geometry inside the bottom band, set in layoutSlider. thumbX moves between the knob's
	 * left and right ends.
	 */
	private float thumbMinHeight, thumbPadding, thumbRadius, thumbCenterY;
	private float thumbX;
	private int thumbWidth;
	/**
	 * Layer alpha for the fill, drag handle and dividers: 255 when checked, 150 when not.
	 */
	private int alpha = 255;
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Knob background colors. The checked one is a darker shade of the bottom band color, and the
	 * unchecked one equals it.
	 */
	private int checkedColor;
	private int uncheckedColor;
	private int dragHeight;
	private float dragRadius;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, setValueRange keeps
	 * the dragged value.
	 */
	private boolean touching = false;
	
	/**
	 * Jumps the alpha, thumb position and knob color straight to the end state for the current
	 * check state, with no animation and no listener call.
	 */
	private void updateThumbState() {
		boolean isChecked = checked;
		alpha = isChecked ? 255 : 150;
		float padding = thumbPadding;
		thumbX = isChecked ? knobRect.right - padding - thumbRadius : knobRect.left + padding + thumbRadius;
		backgroundPaint.setColor(isChecked ? checkedColor : uncheckedColor);
	}
	
	private boolean checked = false;
	/**
	 * Pill track of the switch, twice as wide as it is tall and centered in the bottom band.
	 */
	private final RectF knobRect = new RectF();
	
	public LevelSliderWithSwitchView(final Context context) {
		super(context);
		
		init(context);
	}
	
	public LevelSliderWithSwitchView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Stops both animators so their update listeners no longer change this view once it has left
	 * the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelProgressAnimation();
		cancelColorAnimations();
	}
	
	/**
	 * The painting order matters: first the track, then the faded layer with fill, drag handle and
	 * dividers, then the opaque bottom band over the fill's one-pixel overlap, and the switch last
	 * so nothing covers it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (fullyRounded) {
			canvas.save();
			canvas.clipPath(clipPath);
			canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
			if (alpha < 255) {
				// Dims everything up to the matching restore to alpha 150 while the switch is off.
				canvas.saveLayerAlpha(trackRect, alpha);
			}
			
			canvas.drawPath(bottomPath, gradientPaint);
			
			// In this mode the handle is drawn only while its bottom edge lies above the bottom
			// band.
			if (checked && dragRect.bottom < sliderRect.top) {
				canvas.drawRoundRect(dragRect, dragRadius, dragRadius, dragPaint);
			}
			
			// Fewer than three segments means a continuous slider with no dividers. Only segments
			// - 1 lines are drawn, because the last position equals the band's top edge.
			if (segments >= 3) {
				final float right = getWidth();
				for (int i = 0; i < segments - 1; i++) {
					// Each divider is a pair of lines: the dividerPaint line sits one stroke width
					// above the dividerAltPaint line.
					final float s_seg = segmentPositions[i] - dividerPaint.getStrokeWidth();
					canvas.drawLine(0, s_seg, right, s_seg, dividerPaint);
					canvas.drawLine(0, segmentPositions[i], right, segmentPositions[i], dividerAltPaint);
				}
			}
			
			if (alpha < 255) {
				canvas.restore();
			}
			// Drawn after the layer restore so the bottom band keeps full opacity while the switch
			// is off.
			canvas.drawPath(topPath, bottomSegmentPaint);
			canvas.restore();
		} else {
			canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
			if (alpha < 255) {
				canvas.saveLayerAlpha(trackRect, alpha);
			}
			
			canvas.drawPath(bottomPath, gradientPaint);
			
			if (checked) {
				canvas.drawRoundRect(dragRect, dragRadius, dragRadius, dragPaint);
			}
			
			if (segments >= 3) {
				canvas.save();
				canvas.clipPath(clipPath);
				
				final float right = getWidth();
				for (int i = 0; i < segments - 1; i++) {
					final float s_seg = segmentPositions[i] - dividerPaint.getStrokeWidth();
					canvas.drawLine(0, s_seg, right, s_seg, dividerPaint);
					canvas.drawLine(0, segmentPositions[i], right, segmentPositions[i], dividerAltPaint);
				}
				canvas.restore();
			}
			
			if (alpha < 255) {
				canvas.restore();
			}
			canvas.drawPath(topPath, bottomSegmentPaint);
		}
		
		// Draws the knob background, then its outline, then the round thumb at thumbX.
		canvas.drawRoundRect(knobRect, knobRadius, knobRadius, backgroundPaint);
		canvas.drawRoundRect(knobRect, knobRadius, knobRadius, outlinePaint);
		canvas.drawCircle(thumbX, thumbCenterY, thumbRadius, knobPaint);
	}
	
	private float knobRadius;
	
	/**
	 * Every size change rebuilds all geometry and then places the thumb for the current state.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		
		layoutSlider(w, h);
		updateThumbState();
	}
	
	/**
	 * The order matters. layoutTrack must shrink sliderRect to the bottom band before the gradient
	 * end, the knob and the corner paths read it. Segment positions must exist before updateLayout
	 * maps the value to y.
	 */
	private void layoutSlider(final int w, final int h) {
		trackRect.set(0, 0, w, h);
		sliderRect.set(0, 0, w, h);
		valueRect.set(0, 0, w, h);
		
		layoutTrack(h);
		
		if (gradientColors != null) {
			// The gradient spans from y 0 to the band's top, so it must be rebuilt whenever that
			// edge moves.
			gradientPaint.setShader(
					new LinearGradient(0f, 0f, 0f, sliderRect.top, gradientColors, null, Shader.TileMode.MIRROR));
		}
		
		// slider & switch
		float diameter = sliderRect.height() / 2.0f;
		// Knob height is half the band, or two thirds of it when half is under thumbMinHeight. For
		// a 40 px band and a 32 px minimum, 20 is too small, so the knob becomes about 26.7 px
		// tall and 53.3 px wide.
		if (diameter < thumbMinHeight) {
			diameter = sliderRect.height() * 2.0f / 3.0f;
		}
		knobRadius = diameter / 2;
		float centerX = sliderRect.centerX();
		float centerY = sliderRect.centerY();
		knobRect.set(centerX - diameter, centerY - knobRadius, centerX + diameter, centerY + knobRadius);
		thumbRadius = knobRadius - thumbPadding;
		thumbCenterY = centerY;
		
		thumbX = checked ? knobRect.right - thumbPadding - thumbRadius : knobRect.left + thumbPadding + thumbRadius;
		// The drag handle width is a fifth of the view, capped at 32 dp, and the handle is
		// centered horizontally. Its top and bottom follow the value in updateLayout.
		thumbWidth = (int) Math.min(w / 5f, DeviceUtils.dpToPx(32, getContext()));
		dragRect.right = (dragRect.left = (w - thumbWidth) / 2f) + thumbWidth;
		
		updateSegmentPositions(h);
		updateCornerRadius(w);
		updateLayout();
	}
	
	/**
	 * Cuts the bottom band off sliderRect. The band is one tenth of the height when continuous,
	 * and otherwise one of segments + 1 equal bands. For h 400 and no segments the band is 40 px,
	 * so its top is at 360; with 4 segments it is 80 px and its top is at 320.
	 */
	private void layoutTrack(final int h) {
		float offsetPx = 1.0f * h;
		final int s = segments < 3 ? 10 : segments + 1;
		offsetPx /= s;
		sliderRect.top = h - offsetPx;
		// The fill ends one pixel inside the bottom band, which is painted over it afterwards.
		valueRect.bottom = sliderRect.top + 1f;
	}
	
	/**
	 * Sets the radius by edge style: 4 dp for ROUNDED, half the width for PILL, customRadius
	 * percent of the width for CUSTOM (25 on a 200 px view gives 50), and otherwise 0. The paths,
	 * the clip and the view outline all follow this radius.
	 */
	private void updateCornerRadius(final int w) {
		cornerRadius = 0;
		if (edge == StyledButton.Edge.ROUNDED) {
			cornerRadius = DeviceUtils.dpToPxInt(4, getContext());
		} else if (edge == StyledButton.Edge.PILL) {
			cornerRadius = w / 2.0f;
		} else if (edge == StyledButton.Edge.CUSTOM) {
			cornerRadius = w * customRadius / 100.0f;
		}
		updateTrackPath();
		
		// update clip path
		clipPath.reset();
		clipPath.addRoundRect(trackRect, cornerRadius, cornerRadius, Path.Direction.CW);
		clipPath.close();
		
		// The outline provider reads cornerRadius, so the outline is requested again here.
		invalidateOutline();
		postInvalidate();
	}
	
	/**
	 * The fill rectangle gets rounded top corners only at maxValue, where it reaches the track's
	 * rounded top. Below that, its flat top edge marks the level.
	 */
	private void updateBottomPath() {
		bottomPath.reset();
		if (cornerRadius > 0) {
			if (value == maxValue) {
				// Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top
				// two corners are rounded.
				bottomPath.addRoundRect(valueRect, new float[] {
						cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0
				}, Path.Direction.CW);
			} else {
				bottomPath.addRect(valueRect, Path.Direction.CW);
			}
		} else {
			bottomPath.addRect(valueRect, Path.Direction.CW);
		}
		bottomPath.close();
	}
	
	/**
	 * Builds the bottom band shape, rounding only its lower corners, which sit on the track's
	 * rounded bottom.
	 */
	private void updateTrackPath() {
		topPath.reset();
		if (cornerRadius > 0) {
			topPath.addRoundRect(
					sliderRect, new float[] {0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
					Path.Direction.CW);
		} else {
			topPath.addRect(sliderRect, Path.Direction.CW);
		}
		
		topPath.close();
		// For example, a PILL view 60 px wide has a radius of 30, so any band shorter than 30 px
		// counts as fully rounded.
		fullyRounded = sliderRect.height() < cornerRadius;
	}
	
	/**
	 * Splits the height into segments + 1 equal bands and stores the lower edge of each of the
	 * first segments bands, leaving out y 0 and h. For h 500 and 4 segments the positions are 100,
	 * 200, 300 and 400, the last being the bottom band's top.
	 */
	private void updateSegmentPositions(final int h) {
		if (segments < 3) {
			return;
		}
		if (segmentPositions.length != segments) {
			segmentPositions = new float[segments];
		}
		
		final int seg = segments + 1;
		
		// No dividers at the very top and bottom edges
		final float SEGMENT_HEIGHT = 1.0f * h / seg;
		
		for (int i = 0; i < segments; i++) {
			segmentPositions[i] = (i + 1) * SEGMENT_HEIGHT;
		}
	}
	
	private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
		if (progressUpdateListener == null) {
			progressUpdateListener = animation -> onProgressAnimation(animation);
		}
		return progressUpdateListener;
	}
	
	public ValueAnimator.AnimatorUpdateListener getProgressUpdateNoSwitchListener() {
		if (progressNoSwitchListener == null) {
			progressNoSwitchListener = animation -> onValueAnimation(animation);
		}
		return progressNoSwitchListener;
	}
	
	private void onProgressAnimation(final ValueAnimator animation) {
		setValueFromPixels((int) ((float) animation.getAnimatedValue()));
	}
	
	/**
	 * Moves the value only and leaves the switch and listeners alone. The progress end listener
	 * reports the final value.
	 */
	private void onValueAnimation(final ValueAnimator animation) {
		value = yToValue((int) ((float) animation.getAnimatedValue()));
		updateLayout();
	}
	
	/**
	 * Sets the value from a pixel position. If the value rises above zero while the switch is off,
	 * the switch turns on and the toggle listener is told. This method never turns the switch off.
	 */
	private void setValueFromPixels(final int h) {
		value = yToValue(h);
		updateLayout();
		
		if (value > 0 && !checked) {
			checked = true;
			animateChecked(true, false);
			
			if (checkListener != null) {
				checkListener.onToggle(this, true);
			}
		}
	}
	
	/**
	 * The three switch animator callbacks only store the frame value and redraw; animateChecked
	 * decides the start and end values.
	 */
	private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = animation -> {
		alpha = (Integer) animation.getAnimatedValue();
		invalidate();
	};
	private final ValueAnimator.AnimatorUpdateListener positionUpdateListener = animation -> {
		thumbX = (float) animation.getAnimatedValue();
		invalidate();
	};
	private final ValueAnimator.AnimatorUpdateListener colorUpdateListener = animation -> {
		backgroundPaint.setColor((int) animation.getAnimatedValue());
		
		invalidate();
	};
	
	/**
	 * Snaps to the new state without animation and without calling the toggle listener.
	 */
	@Override
	public void setChecked(final boolean chk) {
		checked = chk;
		updateThumbState();
		invalidate();
	}
	
	/**
	 * Raw events set the touching flag, trigger haptics and control parent interception. Every
	 * event is then passed to the gesture detector, and its result is returned.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				HapticUtils.performSelectionTick(this);
				// Stops scrolling parents from taking over a gesture that started here.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touching = false;
				HapticUtils.performContextClick(this);
				getParent().requestDisallowInterceptTouchEvent(false);
				
				if (sliderListener != null) {
					// The release commits the value while the switch is off, or when the release
					// ends above the bottom band. A release on the band with the switch on commits
					// nothing here.
					if (!checked || event.getY() < sliderRect.top) {
						sliderListener.onValueCommitted(this, value);
					}
				}
				break;
			default:
				break;
		}
		
		// Created on the first touch with a main-looper handler. Long presses are enabled so they
		// act like taps.
		if (touchHandler == null) {
			touchHandler = new GestureDetectorCompat(getContext(), gestureListener, new Handler(Looper.getMainLooper()));
			touchHandler.setIsLongpressEnabled(true);
		}
		
		return touchHandler.onTouchEvent(event);
	}
	
	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			return handleFling(e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onDown(final MotionEvent e) {
			// Returning true makes onTouchEvent claim ACTION_DOWN, so the view keeps receiving the
			// rest of the gesture.
			return true;
		}
		
		@Override
		public void onShowPress(final MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			return handleScroll(e2);
		}
		
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			// A tap on the bottom band flips the switch with animation. A tap above it slides the
			// value to the tapped height.
			if (e.getY() > sliderRect.top) {
				checked = !checked;
				animateChecked(checked, true);
				
				if (checkListener != null) {
					checkListener.onToggle(LevelSliderWithSwitchView.this, checked);
				}
				return true;
			}
			return handleTap(e);
		}
		
		@Override
		public void onLongPress(final MotionEvent e) {
			// Uses the same split as a tap, so a long press acts without waiting for the release.
			if (e.getY() > sliderRect.top) {
				checked = !checked;
				// Switch thumb
				animateChecked(checked, true);
				if (checkListener != null) {
					checkListener.onToggle(LevelSliderWithSwitchView.this, checked);
				}
			} else {
				handleTap(e);
			}
		}
	};
	
	/**
	 * Vertical fling speed, in pixels per second, beyond which a fling jumps the value fully up or
	 * down.
	 */
	private int dragCaptureThreshold = 4000;
	
	private GestureDetectorCompat touchHandler;
	
	/**
	 * Mostly horizontal flings are ignored. A fast upward fling (velocityY below -4000) slides to
	 * maxValue and a fast downward one slides to 0. A slower fling acts like a scroll to the
	 * release point.
	 */
	private boolean handleFling(final MotionEvent e, final float velocityX, final float velocityY) {
		if (Math.abs(velocityY) <= Math.abs(velocityX)) {
			return false;
		}
		if (velocityY < -dragCaptureThreshold) {
			animateSlide(true);
		} else if (velocityY > dragCaptureThreshold) {
			animateSlide(false);
		} else {
			return handleScroll(e);
		}
		return true;
	}
	
	/**
	 * Scroll updates follow the finger directly, so any running progress animation is stopped
	 * first.
	 */
	private boolean handleScroll(final MotionEvent e) {
		cancelProgressAnimation();
		final int h = clampY((int) e.getY());
		if (h > sliderRect.top) {
			// With a connected bottom band, reaching the band snaps a nonzero value to 0 and
			// reports and commits it at once. In either mode, a switch that is on is then turned
			// off with animation.
			if (connectBottomSegment && value != 0) {
				value = 0;
				HapticUtils.performReject(this);
				updateLayout();
				if (sliderListener != null) {
					sliderListener.onValueChanged(this, value);
					sliderListener.onValueCommitted(this, value);
				}
			}
			if (checked) {
				checked = false;
				animateChecked(false, true);
				if (checkListener != null) {
					checkListener.onToggle(this, false);
				}
			}
		} else {
			// Above the band the value follows the finger. notifyValueChanged then redraws,
			// reports the value and turns the switch on.
			value = yToValue(h);
			// Tracks the last value so the haptic tick fires only when, with segments, the step
			// actually changes.
			if (lastValue != value) {
				lastValue = value;
				
				if (segments >= 3) {
					HapticUtils.performReject(this);
				}
			}
			notifyValueChanged();
		}
		return true;
	}
	
	private boolean handleTap(final MotionEvent e) {
		cancelProgressAnimation();
		slideTo(clampY((int) e.getY()), true);
		return true;
	}
	
	/**
	 * Animates from the current fill top to y 0 (maxValue) or to valueRect.bottom, which lies
	 * below the band's top and so maps to 0. Updates use the switching listener, so the switch
	 * turns on as soon as an animated value is above zero, in either direction.
	 */
	private void animateSlide(final boolean up) {
		cancelProgressAnimation();
		progressAnimator = ValueAnimator.ofFloat(valueRect.top, up ? 0 : valueRect.bottom);
		progressAnimator.addUpdateListener(getProgressUpdateListener());
		progressAnimator.addListener(getProgressAnimatorListener());
		progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		progressAnimator.start();
	}
	
	/**
	 * With useCheck false, the no-switch listener is used so the slide does not toggle the switch
	 * again. If the target maps to the current value, nothing animates; the switch is only turned
	 * on, and checkListener is told.
	 */
	private void slideTo(final float h, final boolean useCheck) {
		cancelProgressAnimation();
		
		// Compares values rather than pixels, so a target within the current segment step does not
		// animate.
		if (value != yToValue((int) h)) {
			progressAnimator = ValueAnimator.ofFloat(valueToY(value), h);
			if (useCheck) {
				progressAnimator.addUpdateListener(getProgressUpdateListener());
			} else {
				progressAnimator.addUpdateListener(getProgressUpdateNoSwitchListener());
			}
			progressAnimator.addListener(getProgressAnimatorListener());
			progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			progressAnimator.start();
		} else if (!checked) {
			checked = true;
			animateChecked(true, false);
			
			if (checkListener != null) {
				checkListener.onToggle(this, true);
			}
		}
	}
	
	/**
	 * The animate flag does not skip the animator set; it only allows the extra value slide for a
	 * connected bottom band. The set always starts from the current alpha, color and thumb
	 * position, so reversing part-way continues from where it was.
	 */
	private void animateChecked(final boolean onOff, final boolean animate) {
		cancelColorAnimations();
		
		animatorSet = new AnimatorSet();
		
		alphaAnimator = ValueAnimator.ofInt(alpha, onOff ? 255 : 150);
		alphaAnimator.addUpdateListener(alphaUpdateListener);
		
		colorAnimator = ValueAnimator.ofArgb(backgroundPaint.getColor(), onOff ? checkedColor : uncheckedColor);
		colorAnimator.addUpdateListener(colorUpdateListener);
		
		positionAnimator = ValueAnimator.ofFloat(
				thumbX, onOff ? knobRect.right - thumbPadding - thumbRadius : knobRect.left + thumbPadding + thumbRadius);
		positionAnimator.addUpdateListener(positionUpdateListener);
		
		animatorSet.playTogether(alphaAnimator, positionAnimator, colorAnimator);
		animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.start();
		
		// Special check for first or last segment
		if (animate && connectBottomSegment) {
			if (onOff && value == 0) {
				slideTo(0, false);
			} else if (!onOff && value == maxValue) {
				slideTo(valueRect.bottom, false);
			}
		}
	}
	
	/**
	 * Listeners are removed before cancel because cancel still calls onAnimationEnd, which would
	 * otherwise report and commit a half-animated value.
	 */
	private void cancelProgressAnimation() {
		if (progressAnimator != null) {
			progressAnimator.removeAllUpdateListeners();
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
		}
	}
	
	/**
	 * Cancelling the set stops its alpha, position and color animators where they are. The next
	 * animateChecked starts from those values.
	 */
	private void cancelColorAnimations() {
		if (alphaAnimator != null) {
			alphaAnimator.removeAllListeners();
		}
		if (positionAnimator != null) {
			positionAnimator.removeAllListeners();
		}
		if (colorAnimator != null) {
			colorAnimator.removeAllListeners();
		}
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
	}
	
	/**
	 * Redraws for the current value, reports it without committing, and turns the switch on if it
	 * is off.
	 */
	protected void notifyValueChanged() {
		updateLayout();
		
		if (sliderListener != null) {
			sliderListener.onValueChanged(this, value);
		}
		
		// For a non-negative maxValue, yToValue never returns below 0, so this holds for every
		// value set by a scroll.
		if (value >= 0) {
			if (!checked) {
				checked = true;
				animateChecked(true, false);
				
				if (checkListener != null) {
					checkListener.onToggle(this, true);
				}
			}
		}
	}
	
	/**
	 * maxValue is always taken, but the incoming value is dropped while a finger is down so the
	 * drag is not overwritten.
	 */
	public void setValueRange(final double val, final double max) {
		maxValue = max;
		if (touching) {
			return;
		}
		value = val;
		updateLayout();
	}
	
	/**
	 * Places the fill top at valueToY(value) and the drag handle topOffset below it. For a
	 * continuous slider with band top 360 and maxValue 100, value 75 gives y 90, so the handle
	 * starts at 90 + topOffset and is dragHeight tall.
	 */
	protected void updateLayout() {
		final int h = valueToY(value);
		dragRect.top = topOffset + h;
		dragRect.bottom = dragRect.top + dragHeight;
		
		valueRect.top = h;
		updateBottomPath();
		
		invalidate();
	}
	
	public void setOnCheckChangedListener(final ViewToggleListener listener) {
		checkListener = listener;
	}
	
	public void setOnSliderChangedListener(final ViewValueListener listener) {
		sliderListener = listener;
	}
	
	/**
	 * Applies a configuration. Both animations are cancelled first, colors are resolved for the
	 * current light or dark mode, and the layout is redone only as far as the change needs.
	 */
	public void set(final LevelSliderWithSwitch cfg) {
		cancelProgressAnimation();
		cancelColorAnimations();
		
		boolean isLightMode = !DeviceUtils.isNightMode(getResources().getConfiguration());
		
		final ThemeColor[] colorRamp = cfg.getGradientColorRamp().getThemeColors();
		// Fewer than two ramp colors means a flat fill in the theme color.
		if (colorRamp.length < 2) {
			gradientPaint.setColor(cfg.getThemeColor().getColor(isLightMode));
			gradientPaint.setShader(null);
			gradientColors = null;
		} else {
			final int length = colorRamp.length;
			if (gradientColors == null || gradientColors.length != length) {
				gradientColors = new int[length];
			}
			int index = 0;
			for (ThemeColor color : colorRamp) {
				gradientColors[length - 1 - index] = color.getColor(isLightMode);
				index++;
			}
			gradientPaint.setShader(
					new LinearGradient(0f, 0f, 0f, sliderRect.top, gradientColors, null, Shader.TileMode.MIRROR));
		}
		
		final int bottomSegmentColor = cfg.getThemeBottomSegmentColor().getColor(isLightMode);
		bottomSegmentPaint.setColor(bottomSegmentColor);
		// The knob background is a darker shade of the band color when on and matches the band
		// color when off.
		checkedColor = ColorHelper.darkenColor(bottomSegmentColor);
		uncheckedColor = bottomSegmentColor;
		updateThumbState();
		
		int trackColor = cfg.getThemeDragElementColor().getColor(isLightMode);
		// Keeps the configured alpha of the drag element color.
		dragPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(trackColor, 255));
		dragPaint.setAlpha(Color.alpha(trackColor));
		
		connectBottomSegment = !cfg.isUnconnectBottomSegment();
		
		final int s = cfg.getSegments();
		// A new segment count moves the band, the divider positions and the paths, so everything
		// is laid out again. A new edge style only redoes the corners. Otherwise just the band
		// edges are refreshed.
		if (segments != s) {
			edge = cfg.getEdge();
			customRadius = cfg.getCustomCornersRadius();
			segments = s;
			
			layoutSlider(getWidth(), getHeight());
		} else if (edge != cfg.getEdge() || customRadius != cfg.getCustomCornersRadius()) {
			edge = cfg.getEdge();
			customRadius = cfg.getCustomCornersRadius();
			
			updateCornerRadius(getWidth());
		} else {
			layoutTrack(getHeight());
		}
		
		updateLayout();
	}
	
	/**
	 * Like setChecked, flips the state at once, with no animation and no toggle listener call.
	 */
	@Override
	public void toggle() {
		checked = !checked;
		updateThumbState();
		invalidate();
	}
	
	/**
	 * Keeps a touch y between 0 and the view height, because moves can go outside the view.
	 */
	protected int clampY(final int h) {
		if (h < 0) {
			return 0;
		}
		return Math.min(h, getHeight());
	}
	
	/**
	 * Maps a y pixel to a value, and anything below the bottom band's top gives 0. With segments,
	 * the result is the step of the first position below y. Without segments, it is linear from
	 * maxValue at y 0 to 0 at the band's top.
	 */
	protected double yToValue(final int h) {
		if (segments >= 3) {
			if (h > sliderRect.top) {
				return 0;
			}
			
			// Step size is maxValue split over all segments when connected, or over one fewer when
			// not; in the unconnected case the lowest step is 0.
			final double value_threshold = maxValue /
					(segments - (connectBottomSegment ? 0 : 1));
			for (int i = 0; i < segments; i++) {
				if (h < segmentPositions[i]) {
					// For h 500, 4 segments, maxValue 100 and a connected band, the step is 25: y
					// 50 gives 100, y 150 gives 75, y 350 gives 25 and y 400 gives 0. Unconnected,
					// the step is 33.3 and y 350 gives 0.
					return maxValue - value_threshold * i;
				}
			}
			
			return 0;
		}
		if (h > sliderRect.top) {
			return 0;
		}
		// For a band top of 360 and maxValue 100, y 90 gives (360 - 90) * 100 / 360 = 75.
		final double result = Math.min((sliderRect.top - h) * maxValue / sliderRect.top, maxValue);
		if (result < 0) {
			return 0;
		}
		return result > maxValue ? maxValue : result;
	}
	
	/**
	 * Inverse of yToValue. A value of maxValue or more maps to y 0. With segments, a value picks
	 * the top edge of its step's band, and 0 maps to the lowest step's top.
	 */
	protected int valueToY(final double val) {
		if (Double.compare(val, maxValue) >= 0) {
			return 0;
		}
		if (segments >= 3) {
			float h;
			if (Double.compare(val, 0) > 0) {
				final int segment_index = Math.max((int) (val / (maxValue /
								(segments - (connectBottomSegment ? 0 : 1)))), 0);
				if (segment_index >= segments) {
					return 0;
				}
				// Continuing the 500 px, 4-segment connected example, 25 gives step 1 and position
				// index 2, which is y 300, and yToValue turns that back into 25. A value of 0
				// gives index 3, which is y 400.
				h = segmentPositions[segments - (connectBottomSegment ? 1 : 2) - segment_index];
			} else {
				h = segmentPositions[segments - (connectBottomSegment ? 1 : 2)];
			}
			return (int) h;
		}
		// Linear inverse: with a band top of 360 and maxValue 100, value 75 gives y 90. A zero
		// maxValue gives y 0.
		return (int) (maxValue != 0 ? (maxValue - val) * sliderRect.top / maxValue : 0);
	}
	
	/**
	 * Sets dp sizes, paint styles and theme colors once per instance. The knob, its outline and
	 * the drag handle start in the theme's track color, and set later replaces the handle color.
	 */
	protected void init(final Context context) {
		setFadingEdgeLength(0);
		setPaddingRelative(0, 0, 0, 0);
		
		// add custom outline, control with corners radius
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(final View view, final Outline outline) {
				// The outline is inset 2 dp on the top and sides and 4 dp at the bottom. It is a
				// plain rectangle for SHARP and otherwise rounded with cornerRadius.
				final int PADDING = DeviceUtils.dpToPxInt(2, view.getContext());
				if (edge == StyledButton.Edge.SHARP) {
					outline.setRect(PADDING, PADDING, getWidth() - PADDING, getHeight() - (PADDING * 2));
				} else {
					outline.setRoundRect(
							PADDING, PADDING, getWidth() - PADDING, getHeight() - (PADDING * 2), cornerRadius);
				}
			}
		});
		
		thumbWidth = DeviceUtils.dpToPxInt(32, context);
		dragHeight = DeviceUtils.dpToPxInt(5, context);
		dragRadius = dragHeight / 2.0f;
		
		topOffset = DeviceUtils.dpToPxInt(6, context);
		thumbPadding = DeviceUtils.dpToPxInt(2, context);
		thumbMinHeight = DeviceUtils.dpToPxInt(16, context);
		
		bottomSegmentPaint.setStyle(Paint.Style.FILL);
		bottomSegmentPaint.setStrokeWidth(0);
		
		gradientPaint.setStyle(Paint.Style.FILL);
		gradientPaint.setStrokeWidth(0);
		
		trackPaint.setStyle(Paint.Style.FILL);
		trackPaint.setStrokeWidth(0);
		
		dragPaint.setStyle(Paint.Style.FILL);
		dragPaint.setStrokeWidth(0);
		
		int trackColor = MaterialColors.getColor(this, ThemeAttrs.trackColor);
		trackPaint.setColor(trackColor);
		dragPaint.setColor(trackColor);
		
		final float divider = DeviceUtils.dpToPxInt(1, getContext());
		dividerPaint.setStrokeWidth(divider);
		dividerPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.dividerColor));
		
		dividerAltPaint.setStrokeWidth(divider);
		dividerAltPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.dividerAltColor));
		
		knobPaint.setStyle(Paint.Style.FILL);
		knobPaint.setColor(trackColor);
		
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(trackColor);
		outlinePaint.setStrokeWidth(DeviceUtils.dpToPxInt(1, getContext()));
		
		backgroundPaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * One shared end listener. When a progress animation ends on its own, the final value is
	 * reported and committed.
	 */
	public Animator.AnimatorListener getProgressAnimatorListener() {
		if (progressAnimatorListener == null) {
			progressAnimatorListener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (sliderListener != null) {
						sliderListener.onValueChanged(LevelSliderWithSwitchView.this, value);
						sliderListener.onValueCommitted(LevelSliderWithSwitchView.this, value);
					}
				}
			};
		}
		return progressAnimatorListener;
	}
}
