/*
 * Shows a themed icon button whose icon, colors and background come from on and off states.
 * bindButton loads these states from an IconButton. Touches go through a gesture detector. In push
 * mode the button stays selected while pressed and is released on up or cancel. In toggle mode
 * each tap flips the selection. Every selection change passes through setSelected, which updates
 * the background, the icon and the elevation, and then reaches the listener through applySelected.
 */
package cc.zenbefen.dashboard.views.iconbutton;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewOutlineProvider;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.views.styledbutton.ButtonBackgroundDrawable;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.StyledButtonStyle;
import cc.zenbefen.widget.themed.ThemedImageView;

import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import listeners.OnSelectedChangedListener;

import theming.ThemeAware;
import theming.ThemeManager;

import app.util2.DeviceUtils;
public class IconButtonStateView extends ThemedImageView
        implements ThemeAware {
    private final StyledButton.ButtonState onState = new StyledButton.ButtonState();
    private final StyledButton.ButtonState offState = new StyledButton.ButtonState();
    private OnSelectedChangedListener selectedListener;

    /**
     * True makes the button momentary; false makes each tap toggle the selection.
     */
    private boolean pushMode = true;

    private ButtonBackgroundDrawable background;
    private GestureDetectorCompat gestureDetector;
    private String themeName;

    private int strokeWidth;
    private int cornersRadius;

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    public IconButtonStateView(Context context) {
        super(context);
        init(context);
    }

    public IconButtonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void applySelected(boolean selected) {
        setSelected(selected);
        invalidate();
        // The field is read into a local once, so a single value is both checked and called.
        OnSelectedChangedListener selectedListener = this.selectedListener;
        if (selectedListener != null) {
            selectedListener.onSelectedChanged(selected);
        }
    }

    /**
     * The background has to exist before applyTheme runs, because applyTheme writes the stroke and
     * corner radius into it.
     */
    private void init(Context context) {
        // defaults
        cornersRadius = strokeWidth = DeviceUtils.dpToPx(2f, context);
        background = new ButtonBackgroundDrawable();
        background.setStroke(strokeWidth);
        background.setCornersRadius(cornersRadius);
        super.setBackground(background);

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
            // Set once a press has already changed the selection, so onSingleTapUp does not act a
            // second time for the same touch.
            private boolean pressHandled = false;

            @Override
            public boolean onDown(MotionEvent e) {
                pressHandled = false;
                // Returning true from onDown lets the detector keep getting the rest of the
                // gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                pressHandled = true;
                if (pushMode) {
                    // Stops the parent from stealing the held press, which would leave the button
                    // selected; onTouchEvent allows it again on up.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    applySelected(true);
                } else {
                    applySelected(!isSelected());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pushMode) {
                    // A quick tap fires no onShowPress. onTouchEvent sees nothing selected on
                    // ACTION_UP, so the press is shown here for 50 ms and then released.
                    if (!pressHandled) {
                        applySelected(true);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applySelected(false);
                            }
                        }, 50);
                    }
                } else {
                    if (!pressHandled) {
                        applySelected(!isSelected());
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        applyTheme(ThemeManager.getInstance().getAppTheme());
    }

    private void updateElevation() {
        // Only SOLID buttons with fully opaque backgrounds in both states get a shadow; any other
        // style or any translucent color drops elevation to 0.
        if (buttonStyle != StyledButton.ButtonStyle.SOLID
                || Color.alpha(onState.getBackgroundColor()) != 0xFF
                || Color.alpha(offState.getBackgroundColor()) != 0xFF) {
            setElevation(0);
            return;
        }

        int elevation = 0;
        // A selected (pressed) button sits flat, and an unselected one is raised by the
        // button_elevation dimension.
        if (!isSelected()) {
            elevation = getResources().getDimensionPixelSize(Dimens.button_elevation);
        }

        setElevation(elevation);
    }

    private void updateIcon() {
        if (isSelected()) {
            showIcon(onState.getIconName(), onState.getTextColor());
        } else {
            showIcon(offState.getIconName(), offState.getTextColor());
        }
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        background.setShape(shape);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The first call comes from init with themeName null, so it always applies; later calls
        // with the same theme name do nothing.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        StyledButtonStyle style = appTheme.widget.styledButton;
        Context context = getContext();
        strokeWidth = DeviceUtils.dpToPx(style.getStroke(), context);
        background.setStroke(strokeWidth);
        cornersRadius = DeviceUtils.dpToPx(style.getCornersRadius(), context);
        background.setCornersRadius(cornersRadius);
    }

    public String getThemeName() {
        return themeName;
    }

    public void bindButton(IconButton iconButton) {
        onState.copy(iconButton.getOnButtonState());
        offState.copy(iconButton.getOffButtonState());
        this.pushMode = iconButton.isPushMode();

        background.setEdge(iconButton.getEdge());
        background.setCustomCornersRadiusPercent(iconButton.getCustomCornersRadius());
        background.setStyle(iconButton.getButtonStyle());
        background.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());
        // The style is stored for updateElevation, but elevation is only recomputed on the next
        // setSelected.
        buttonStyle = iconButton.getButtonStyle();
        setShape(iconButton.getShape());
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled button lets the touch go on to the parent.
        if (!isEnabled()) {
            return false;
        }

        // This runs before the detector sees the event, so on up a held push press is released
        // first. onSingleTapUp then finds pressHandled set and does nothing.
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) && pushMode) {

            if (isSelected()) {
                applySelected(false);
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        background.setSelected(selected);
        updateIcon();
        updateElevation();
    }

}
