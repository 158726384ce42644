/*
 * A dimmer tile drawn entirely on a DimmerShapeImageView, whose colored shape fills to show the
 * level. Percentages are multiplied by 100 before they reach the icon's progress level.
 * bindTemplate sets the icon and colors and shows a fixed preview level. bindTile sets the colors,
 * then passes the tile's first data stream to the base class or clears the level if there is none.
 * Touches count only inside the icon's shape, and the icon view comes from onFinishInflate.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.zenbefen.dashboard.R;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import util.ColorUtils;

/**
 * View for {@link com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate} type tile
 *
 */
public class IconDimmerTileLayout extends BaseTileLayout {

    private DimmerShapeImageView iconView;

    public IconDimmerTileLayout(Context context) {
        super(context);
    }

    public IconDimmerTileLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.icon);
    }

    /**
     * Scales the percent for the icon: 31 percent becomes a progress level of 3100.
     */
    @Override
    protected void onLevelChanged(int levelValue) {
        super.onLevelChanged(levelValue);
        iconView.setProgressLevel(levelValue * 100);
    }

    /**
     * The background stroke uses the foreground color, while the foreground stroke is derived from
     * it. The preview level is (int)(3.1415927 * 100 / 10) = 31 percent.
     */
    public void bindTemplate(IconDimmerTileTemplate template) {
        if (isUpdateBlocked()) {
            return;
        }

        iconView.setIcon(template.getIcon(), template.getIconColor());
        iconView.setShapeBackgroundColor(template.getLevelBgColor());
        iconView.setShapeBackgroundStroke(getContext(), template.getLevelFgColor());
        iconView.setShapeForegroundColor(template.getLevelFgColor());
        iconView.setShapeForegroundStroke(getContext(), ColorUtils.getStrokeColor(template.getLevelFgColor()));

        updateLevel(3.1415927f, 10f, false);
    }

    /**
     * Unlike bindTemplate, this does not set the icon; setIcon does that separately.
     */
    public void bindTile(final Tile tile, final IconDimmerTileTemplate tileTemplate, boolean animate) {
        if (isUpdateBlocked()) {
            return;
        }

        iconView.setShapeBackgroundColor(tileTemplate.getLevelBgColor());
        iconView.setShapeBackgroundStroke(getContext(), tileTemplate.getLevelFgColor());
        iconView.setShapeForegroundColor(tileTemplate.getLevelFgColor());
        iconView.setShapeForegroundStroke(getContext(), ColorUtils.getStrokeColor(tileTemplate.getLevelFgColor()));

        final DataStream dataStream = tile.getFirstDataStream();
        // With no stream the fill is cleared and the tile deselected; the base class level value
        // is not reset here.
        if (dataStream == null) {
            iconView.setProgressLevel(0);
            setSelected(false);
            return;
        }

        bindDataStream(dataStream, animate);
    }

    public DimmerShapeImageView getIconView() {
        return iconView;
    }

    /**
     * Uses the given icon name as is, with no fallback to the template icon, and applies the
     * template's background shape.
     */
    public void setIcon(IconDimmerTileTemplate template, String iconName) {
        iconView.setIcon(iconName, template.getIconColor());
        iconView.setShape(template.getIconBgShape());
    }

    public void setIcon(IconDimmerTileTemplate template) {
        iconView.setIcon(template.getIcon(), template.getIconColor());
        iconView.setShape(template.getIconBgShape());
    }

    /**
     * A max of 0 avoids the division and resets to 0, deselected. Otherwise the percent is
     * truncated and selects only at exactly 100. The non-animated path sets the icon progress
     * directly (e.g. 50 percent gives 5000), while the animated path only calls animLevel.
     */
    @Override
    protected void updateLevel(float value, float max, boolean animate) {
        if (Float.compare(max, 0f) == 0) {
            iconView.setProgressLevel(0);
            if (animate) {
                animLevel(0);
            } else {
                setLevelCurrent(0);
            }
            setSelected(false);
        } else {
            int percent = (int) ((value * 100.0f) / max);

            if (animate) {
                animLevel(percent);
            } else {
                iconView.setProgressLevel(percent * 100);
                setLevelCurrent(percent);
            }
            setSelected(percent == 100);
        }
    }

    public void setProgress(int percent) {
        iconView.setProgressLevel(percent * 100);
    }

    /**
     * Circle hit test on the icon: inside its bounds and, for a circle, closer to the centre than
     * half its width.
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
