/*
 * Draws a color picker in which a bitmap maps hue across x and brightness down y, with a thumb
 * circle filled with the current color and a white disc at the content area's top-left that picks
 * white. onLayout fits the bitmap into wheelRect, derives contentRect (the range of thumb centers)
 * and the disc center, then maps the stored hsv back to a thumb position. Touches go through the
 * gesture detector and onTouchEvent into selectAt, which turns a position into hsv and color and
 * reports onColorChanged; onColorSelected fires when a tap or drag ends. The gesture detector is
 * built in onAttachedToWindow, so touch handling expects the view to be attached first.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.DimenResIds;
import cc.zenbefen.dashboard.MenuResIds;

import app.util2.DeviceUtils;
import app.util2.HapticUtils;

/**
 * Control for selecting a color.
 */
public class RGBView extends View {

  /**
   * Interface definition for a callback to be invoked when a color is selected.
   */
  public interface OnColorChangedListener {

    /**
     * Notifies that the color has been changed.
     * This is an intermediary color as the user is dragging.
     *
     * @param rgb_view The rgb_view where the selection have changed.
     * @param color    The color that is selected.
     */
    void onColorChanged(RGBView rgb_view, int color);

    /**
     * Notifies that the color has been selected.
     * This is the final selected color.
     *
     * @param rgb_view The rgb_view where the selection was made.
     * @param color    The color that was selected.
     */
    void onColorSelected(RGBView rgb_view, int color);
  }

  /**
   * Saved state for configuration changes and process restore; the creator rebuilds it from a
   * parcel.
   */
  private static class RGBSavedState extends BaseSavedState {
    public static final Parcelable.Creator<RGBSavedState> CREATOR = new Parcelable.Creator() {
      public RGBSavedState createFromParcel(Parcel in) {
        return new RGBSavedState(in);
      }

      public RGBSavedState[] newArray(int size) {
        return new RGBSavedState[size];
      }
    };

    int selectedColor;
    boolean dragging;

    RGBSavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Fields must be read in the order writeToParcel writes them: the color int, then the dragging
     * flag stored as 1 or 0.
     */
    private RGBSavedState(Parcel in) {
      super(in);
      this.selectedColor = in.readInt();
      this.dragging = in.readInt() == 1;
    }

    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(this.selectedColor);
      out.writeInt(this.dragging ? 1 : 0);
    }
  }

  /**
   * Where the background bitmap is drawn, after aspect-ratio fitting and padding; also the size of
   * the cached mask.
   */
  private final RectF wheelRect = new RectF();
  private final RectF maskRect = new RectF();
  /**
   * wheelRect inset by the thumb radius plus border width; thumb centers and hue/brightness
   * mapping stay within it.
   */
  private final RectF contentRect = new RectF();
  private final Rect maskSrcRect = new Rect();
  /**
   * Hue in degrees 0 to 360, saturation, and value 0 to 1, as used by Color.colorToHSV and
   * Color.HSVToColor.
   */
  private final float[] hsv = {1f, 1f, 1f};
  private Paint colorPaint;
  private Paint bitmapPaint;
  private Bitmap wheelBitmap;
  private Bitmap spareBitmap;
  private Rect wheelSrcRect;
  private float radius = 0;
  private Bitmap maskCache;
  private Paint maskPaint;
  private Bitmap maskBitmap;
  private Rect alphaSrcRect;
  private int color = Color.WHITE;
  /**
   * Integer.MIN_VALUE until a selection exists; isNearSelection clamps it to contentRect, so it
   * then acts as the left edge.
   */
  private int selectedX = Integer.MIN_VALUE;
  private int selectedY;
  /**
   * Thumb center actually drawn, derived from the selection by updateThumbPosition; -1 until first
   * computed.
   */
  private float thumbX = -1;
  private float thumbY = -1;
  private float innerRadius;
  private GestureDetectorCompat gestureDetector;
  private Paint fillPaint;
  private Paint borderPaint;
  private Paint layerPaint;
  private boolean dragging = false;
  private OnColorChangedListener onColorChangedListener;
  private float outerRadius;
  /**
   * Center of the white disc; onLayout puts it at wheelRect's corner plus the thumb inset, which
   * is contentRect's top-left.
   */
  private float centerX;
  private float centerY;
  private float brightness = 1;

  private Paint indicatorPaint;
  private Paint indicatorStrokePaint;
  private float padding;

  public RGBView(Context context) {
    super(context);
    init(context);
  }

  public RGBView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Creates the paints and decodes both bitmaps once; dimensions come from resources, so layout
   * math later depends on these values.
   */
  private void init(Context context) {
    setClickable(true);
    // The view draws into a software layer, which receives the shadow on colorPaint and the
    // saveLayer compositing in drawWheel.
    if (isInEditMode()) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } else {
      setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    Resources res = getResources();

    setClipToOutline(false);

    float shadowSize = DeviceUtils.dpToPx(8.0F, context);
    colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    colorPaint.setStrokeWidth(1.f);
    colorPaint.setShadowLayer(shadowSize, 0, 0, Color.argb(26, 0, 0, 0));
    colorPaint.setStyle(Paint.Style.FILL_AND_STROKE);


    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
            res.getDisplayMetrics());
    outerRadius = res.getDimension(DimenResIds.rgb_outer_radius);
    innerRadius = res.getDimension(DimenResIds.rgb_inner_radius);
    padding = res.getDimension(DimenResIds.rgb_padding);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setDither(true);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(DeviceUtils.dpToPx(2.0F, context));

    layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    layerPaint.setFilterBitmap(true);

    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorPaint.setStrokeWidth(1.f);
    indicatorPaint.setColor(Color.WHITE);
    indicatorPaint.setStyle(Paint.Style.FILL);

    indicatorStrokePaint = new Paint(indicatorPaint);

    indicatorStrokePaint.setColor(Color.argb(26, 0, 0, 0));

    indicatorStrokePaint.setStyle(Paint.Style.STROKE);

    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskPaint.setStrokeWidth(1.f);
    maskPaint.setFilterBitmap(true);
    maskPaint.setStyle(Paint.Style.FILL);

    // Copied before the SRC_IN mode is set on maskPaint, so the thumb circle drawn with it is a
    // plain opaque fill.
    fillPaint = new Paint(maskPaint);

    PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    maskPaint.setXfermode(mode);

    wheelBitmap = BitmapFactory.decodeResource(res, MenuResIds.menu_rgb_5);
    wheelSrcRect = new Rect(0, 0, wheelBitmap.getWidth(), wheelBitmap.getHeight());

    maskBitmap = BitmapFactory.decodeResource(res, MenuResIds.menu_rgb_6);
    alphaSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
  }

  /**
   * Hit test for starting a drag: true when the touch lies within innerRadius of the clamped
   * selection on both axes, a square box rather than a circle; with innerRadius 20 and selection
   * (100,100), a touch at (115,85) counts.
   */
  private boolean isNearSelection(float x, float y) {
    int selectedX = (int) Math.max(contentRect.left, Math.min(this.selectedX, contentRect.right));
    int selectedY = (int) Math.max(contentRect.top, Math.min(this.selectedY, contentRect.bottom));

    return Math.abs(y - selectedY) < innerRadius && Math.abs(x - selectedX) < innerRadius;
  }

  /**
   * Clamps the point into contentRect, then tests whether it lies within outerRadius of the white
   * disc center.
   */
  private boolean isInsideIndicator(float x, float y) {
    x = Math.max(contentRect.left, Math.min(x, contentRect.right));
    y = Math.max(contentRect.top, Math.min(y, contentRect.bottom));

    float left = contentRect.left;
    float top = contentRect.top;

    float xPosInSquare = x - left;
    float yPosInSquare = y - top;

    // The left and top terms cancel, so this is simply (x - centerX) squared, and likewise for y.
    double sq1 = Math.pow(xPosInSquare - centerX + left, 2);
    double sq2 = Math.pow(yPosInSquare - centerY + top, 2);

    return sq1 + sq2 <= Math.pow(outerRadius, 2);
  }

  /**
   * Draws the bitmap, then the shadowed color circle, then composites the mask bitmap so it shows
   * only inside the thumb, then strokes the border on top.
   */
  private void drawWheel(Canvas canvas) {
    canvas.drawBitmap(wheelBitmap, wheelSrcRect, wheelRect, bitmapPaint);
    canvas.drawCircle(thumbX, thumbY, innerRadius, colorPaint);

    // saveLayer gives the circle and mask their own buffer, so SRC_IN blends them only with each
    // other, not with the wheel already drawn.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint);
    } else {
      canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
    }

    canvas.drawCircle(thumbX, thumbY, innerRadius, fillPaint);

    // Built lazily at wheelRect's size; onLayout clears it when the size changes so it is rebuilt
    // here.
    if (maskCache == null) {
      maskCache = getMask();
      maskRect.set(wheelRect);
      maskSrcRect.set(0, 0, maskCache.getWidth(), maskCache.getHeight());
    }
    // SRC_IN keeps mask pixels only where the fill circle left alpha, clipping the mask to the
    // thumb's disc.
    canvas.drawBitmap(maskCache, maskSrcRect, maskRect, maskPaint);
    canvas.restore();

    canvas.drawCircle(thumbX, thumbY, innerRadius, borderPaint);
  }

  private void drawIndicator(Canvas canvas) {
    canvas.drawCircle(centerX, centerY, outerRadius, indicatorPaint);
    canvas.drawCircle(centerX, centerY, outerRadius, indicatorStrokePaint);
  }

  /**
   * Brightness 1 maps to the top and 0 to the bottom; with top 20, bottom 220 and brightness 0.25,
   * y = 220 - 50 = 170.
   */
  private int brightnessToY(float brightness) {
    float value = contentRect.height() * brightness;

    return (int) (contentRect.bottom - value);
  }

  /**
   * Hue 0 goes to the right edge, not the left; otherwise x is linear, e.g. left 20, width 360,
   * hue 90 gives 110.
   */
  private int hueToX(float h) {
    if (Float.compare(h, 0) == 0) {
      return (int) contentRect.right;
    } else {
      float value = contentRect.width() * h;

      return (int) (contentRect.left + (value / 360));
    }
  }

  /**
   * Scales the bitmap uniformly to fit, centers it, then insets by padding; for a 400x300 view, a
   * 200x100 bitmap and padding 10, ratio 2 and offsetY 50 give (10,60,390,240).
   */
  private void computeWheelBounds(RectF wheelRect, int width, int height, Bitmap bmp) {
    float ratio = Math.min(width * 1f / bmp.getWidth(), height * 1f / bmp.getHeight());

    float offsetX = (width - (bmp.getWidth() * ratio)) / 2f;
    float offsetY = (height - (bmp.getHeight() * ratio)) / 2f;

    wheelRect.left = offsetX + padding;
    wheelRect.top = offsetY + padding;
    wheelRect.right = width - offsetX - padding;
    wheelRect.bottom = height - offsetY - padding;
  }

  /**
   * The inset is truncated to an int, so contentRect edges can differ by a fraction from centerX
   * and centerY.
   */
  private void insetContentRect(RectF outerRect, float borderWidth) {
    int inset = (int) (innerRadius + borderWidth);
    this.contentRect.set(
            outerRect.left + inset,
            outerRect.top + inset,
            outerRect.right - inset,
            outerRect.bottom - inset
    );
  }

  /**
   * Recomputes the thumb from hsv; it does nothing before layout, while contentRect is still
   * empty, and onLayout calls it again.
   */
  private void updateSelection() {
    if (contentRect.width() == 0 || contentRect.height() == 0) {
      return;
    }

    selectedX = hueToX(hsv[0]);
    selectedY = brightnessToY(hsv[2]);

    // Pure white (hue 0, saturation 0, value 1) is placed at the top-left, where the white disc
    // sits; updateThumbPosition clamps it into contentRect.
    if (Float.compare(hsv[0], 0) == 0
            && Float.compare(hsv[1], 0) == 0
            && Float.compare(hsv[2], 1f) == 0) {
      float strokeWidth = borderPaint.getStrokeWidth();
      selectedX = (int) (innerRadius + strokeWidth);
      selectedY = (int) (innerRadius + strokeWidth);
    } else if (isInsideIndicator(selectedX, selectedY)) {
      selectedX = (int) contentRect.right;
    }


    updateThumbPosition(selectedX, selectedY);
  }

  /**
   * Scales the mask resource to wheelRect's current size; wheelRect must be laid out first or the
   * bitmap size is zero.
   */
  public Bitmap getMask() {
    Bitmap bmp = Bitmap.createBitmap((int) wheelRect.width(), (int) wheelRect.height(),
            Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setFilterBitmap(true);
    RectF dstRect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
    c.drawBitmap(maskBitmap, alphaSrcRect, dstRect, p);
    return bmp;
  }

  public OnColorChangedListener getOnColorChangedListener() {
    return onColorChangedListener;
  }

  public void setOnColorChangedListener(OnColorChangedListener listener) {
    this.onColorChangedListener = listener;
  }

  public float getRadius() {
    return radius;
  }

  /**
   * Redraws only when the value actually changes.
   */
  public void setRadius(float radius) {
    if (radius != this.radius) {
      this.radius = radius;
      invalidate();
    }
  }

  public void setStrokeColor(int color) {
    borderPaint.setColor(color);
    postInvalidate();
  }

  public void setStrokeWidth(int width) {
    borderPaint.setStrokeWidth(width);
    postInvalidate();
  }

  /**
   * Only onColorChanged is sent here; onColorSelected is sent separately by the touch handlers.
   */
  protected void dispatchColorChanged(int color) {
    OnColorChangedListener listener = onColorChangedListener;
    if (listener != null) {
      listener.onColorChanged(this, color);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The handler on the main looper keeps gesture callbacks, and the fields they touch, on the UI
    // thread.
    gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector
            .OnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent event) {
        // A tap selects wherever it lands, near the thumb or not, and reports it as final right
        // away.
        selectedX = (int) event.getX();
        selectedY = (int) event.getY();

        selectAt(selectedX, selectedY, isInsideIndicator(event.getX(), event.getY()));
        updateThumbPosition(selectedX, selectedY);
        invalidate();

        if (onColorChangedListener != null) {
          onColorChangedListener.onColorSelected(RGBView.this, color);
        }

        return true;
      }

      @Override
      public void onShowPress(MotionEvent e) {

      }

      @Override
      public boolean onDown(MotionEvent event) {
        // A drag starts only when the press lands on the current thumb; elsewhere, only a tap or
        // long press selects.
        if (isNearSelection(event.getX(), event.getY())) {
          selectedX = (int) event.getX();
          selectedY = (int) event.getY();

          updateThumbPosition(selectedX, selectedY);

          // Stops a scrolling parent from taking the gesture while the thumb is dragged; released
          // on up or cancel.
          getParent().requestDisallowInterceptTouchEvent(true);

          HapticUtils.performSelectionTick(RGBView.this);

          dragging = true;
        }

        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Claims scroll events only during a drag; the moves themselves are handled in
        // onTouchEvent.
        return dragging;
      }

      @Override
      public void onLongPress(MotionEvent event) {
        // A long press starts a drag from any point and jumps the selection there.
        getParent().requestDisallowInterceptTouchEvent(true);
        dragging = true;

        selectedX = (int) event.getX();
        selectedY = (int) event.getY();

        selectAt(selectedX, selectedY, isInsideIndicator(event.getX(), event.getY()));
        updateThumbPosition(selectedX, selectedY);
        invalidate();
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }
    }, new Handler(Looper.getMainLooper()));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawWheel(canvas);
    drawIndicator(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Bounds are recomputed only when the size or position changed, keeping the cached mask
    // otherwise.
    if (changed) {
      float borderWidth = borderPaint.getStrokeWidth();
      int width = right - left;
      int height = bottom - top;

      computeWheelBounds(wheelRect, width, height, wheelBitmap);

      insetContentRect(wheelRect, borderWidth);

      float globalInset = borderWidth + innerRadius;
      centerX = wheelRect.left + globalInset;
      centerY = wheelRect.top + globalInset;

      // Recycled so drawWheel builds a new mask matching the new wheelRect.
      if (maskCache != null) {
        maskCache.recycle();
        maskCache = null;
      }

      if (spareBitmap != null) {
        spareBitmap.recycle();
        spareBitmap = null;
      }

      // Repositions the thumb from the kept hsv, so the selected color survives a resize.
      updateSelection();
      postInvalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the sizes from the specs whatever their mode, so the view fills what its parent
    // offers.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // States saved by something else go straight to the superclass.
    if (!(state instanceof RGBSavedState)) {
      super.onRestoreInstanceState(state);
    } else {
      RGBSavedState ss = (RGBSavedState) state;

      super.onRestoreInstanceState(ss.getSuperState());

      int color = ss.selectedColor;
      setColorInternal(color, true, false);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();

    // Only the color is filled in; the dragging flag keeps its default false.
    RGBSavedState ss = new RGBSavedState(superState);
    ss.selectedColor = this.color;

    return ss;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }

    // The detector sees every event first, so onDown can set dragging before the ACTION_MOVE
    // branch below checks it.
    boolean superResult = gestureDetector.onTouchEvent(event);

    switch (event.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Ending a drag, by lift or by cancel, gives haptic feedback, lets the parent intercept
        // again and reports the final color.
        if (dragging) {
          HapticUtils.performContextClick(RGBView.this);
          getParent().requestDisallowInterceptTouchEvent(false);
          dragging = false;

          if (onColorChangedListener != null) {
            onColorChangedListener.onColorSelected(RGBView.this, color);
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Each move while dragging updates the color and fires onColorChanged, so listeners get
        // many intermediate colors.
        if (dragging) {
          selectedX = (int) event.getX();
          selectedY = (int) event.getY();

          selectAt(selectedX, selectedY, isInsideIndicator(event.getX(), event.getY()));
          updateThumbPosition(selectedX, selectedY);
          invalidate();
        }
      default:
        break;
    }

    return superResult;
  }

  /**
   * Clamps the point into contentRect, converts it to hue and brightness, builds the color and
   * notifies onColorChanged.
   */
  protected void selectAt(int selectedX, int selectedY, boolean insideColorCircle) {
    float clampedX = Math.max(contentRect.left, Math.min(selectedX, contentRect.right));
    float clampedY = Math.max(contentRect.top, Math.min(selectedY, contentRect.bottom));

    float hue = xToHue(clampedX);

    hsv[0] = hue;
    // Saturation is forced to 1, so selections from touch are fully saturated hues or white.
    hsv[1] = 1f;

    brightness = yToBrightness(clampedY);
    hsv[2] = brightness;
    // A touch on the white disc gives white; otherwise the color's alpha also follows brightness,
    // e.g. brightness 0.5 gives alpha 128.
    if (insideColorCircle) {
      color = Color.WHITE;
    } else {
      color = Color.HSVToColor(Math.round(255 * brightness), hsv);
    }
    colorPaint.setColor(color);

    // The thumb paint keeps an alpha of at least 50, so a dark pick stays visible.
    int alpha = (int) (255 * brightness);
    alpha = alpha < 50 ? 50 : alpha;
    colorPaint.setAlpha(alpha);

    dispatchColorChanged(color);
  }

  /**
   * Inverse of brightnessToY: top gives 1, bottom gives 0.
   */
  private float yToBrightness(float selectedY) {
    return 1 - ((selectedY - contentRect.top) / contentRect.height());
  }

  /**
   * Inverse of hueToX, rounded to whole degrees and clamped to 0 to 360.
   */
  private float xToHue(float selectedX) {
    return Math.max(
            Math.min(Math.round(360 * ((selectedX - contentRect.left) / contentRect.width())), 360),
            0);
  }

  public void setColor(int color) {
    // Outside updates are ignored during a drag so they do not move the thumb under the user's
    // finger.
    if (!dragging) {
      setColorInternal(color, true, false);
    }
  }

  /**
   * Clamps the thumb center between contentRect's left and right edges, else shifts it by the
   * stroke width. With radius 20, stroke 4 and contentRect 44 to 356: x 200 gives 204, x 400 gives
   * 356, x 0 gives 44. Y works the same way.
   */
  protected void updateThumbPosition(int selectedX, int selectedY) {
    float radius = innerRadius;
    float thumbStrokeWidth = borderPaint.getStrokeWidth();
    float globalRadius = radius + thumbStrokeWidth;
    float globalDiameter = globalRadius * 2;
    int globalDiameterInt = (int) (globalDiameter);
    float globalHalfWidth = globalDiameterInt >> 1;

    thumbX = Math.max(contentRect.left - globalHalfWidth, Math.min(selectedX - radius, contentRect
            .right - (globalDiameterInt >> 1)));
    thumbY = Math.max(contentRect.top - globalHalfWidth, Math.min(selectedY - radius, contentRect
            .bottom - (globalDiameterInt >> 1)));

    thumbX = thumbX + radius + thumbStrokeWidth;
    thumbY = thumbY + radius + thumbStrokeWidth;
  }

  protected void setColorInternal(int color, boolean shouldUpdate, boolean fromUser) {
    // hsv and brightness are set before updateSelection, which reads hsv to place the thumb.
    Color.colorToHSV(color, hsv);
    brightness = hsv[2];
    if (shouldUpdate) {
      updateSelection();
    }

    this.color = color;

    colorPaint.setColor(color);
    int alpha = (int) (255 * brightness);
    alpha = alpha < 50 ? 50 : alpha;
    colorPaint.setAlpha(alpha);

    postInvalidate();

    // Only changes marked as from the user reach the listener; restore and setColor stay silent.
    if (fromUser) {
      dispatchColorChanged(this.color);
    }
  }
}
