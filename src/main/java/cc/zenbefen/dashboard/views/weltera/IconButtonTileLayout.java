/*
 * An icon-button tile that draws its state on a ShapeImageView, and treats only touches inside the
 * icon's shape as hits. applyState colors the icon from a State, and an icon name set through
 * setDeviceIcon replaces the state's icon. The icon view comes from onFinishInflate.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.widget.themed.ShapeImageView;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import util.ColorUtils;

/**
 * View for an icon button tile
 *
 */
public class IconButtonTileLayout extends BaseIconTileLayout {

    private ShapeImageView iconView;
    /**
     * When non-null, overrides the icon named by every applied state; set it to null to go back to
     * the state icons.
     */
    private String deviceIcon;

    public IconButtonTileLayout(Context context) {
        super(context);
    }

    public IconButtonTileLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public ShapeImageView getIconView() {
        return iconView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.icon);
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setShape(Shape shape) {
        iconView.setShape(shape);
    }

    /**
     * The outline color is derived from the tile color, so the stroke matches whichever state is
     * applied.
     */
    @Override
    protected void applyState(State stateTemplate) {
        iconView.setBackgroundColor(stateTemplate.getTileColor());
        iconView.setStrokeColor(getContext(), ColorUtils.getStrokeColor(stateTemplate.getTileColor()));
        String icon = deviceIcon == null ? stateTemplate.getIconName() : deviceIcon;
        iconView.setIcon(icon, stateTemplate.getIconColor());
    }

    /**
     * The point must be strictly inside the icon bounds and, for a circle, within half the icon
     * width of its centre. Example: a 100 px icon at (0, 0) rejects a touch at (90, 90), which is
     * about 56.6 from the centre.
     */
    @Override
    protected boolean isTouchOnTarget(MotionEvent event) {
        float y = event.getY();

        if (iconView.getTop() < y && y < iconView.getBottom()) {
            float x = event.getX();

            if (iconView.getLeft() < x && x < iconView.getRight()) {
                if (iconView.getShape() == Shape.CIRCLE) {
                    final int radius = iconView.getWidth() / 2;
                    float distance = (float) Math.sqrt(
                            Math.pow((x - (iconView.getLeft() + radius)), 2)
                                    + Math.pow((y - (iconView.getTop() + radius)), 2));
                    return distance < radius;
                }
                return true;
            }
        }
        return false;
    }

}
