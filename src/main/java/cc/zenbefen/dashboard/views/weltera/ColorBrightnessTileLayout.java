/*
 * Binds a color-and-brightness tile to its icon view: the first data stream gives the color, the
 * second switches on and off, and the third gives brightness, which sets the height of the icon's
 * fill. Levels are percents 0–100 here and are multiplied by 100 for the icon's clip layer. The
 * brightness last read is remembered so setActive can animate back to it after the tile was off.
 * bindTile ignores updates while the user interacts, and touches count only on the icon, within
 * the circle when the shape is a circle.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.Bools;
import cc.zenbefen.dashboard.Colors;
import cc.zenbefen.dashboard.Ids;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import streams.StreamValues;
import utils.NumberParser;

public class ColorBrightnessTileLayout extends BaseTileLayout {

    /**
     * Dark grey at rising alphas, used in place of a color when the color value is empty.
     */
    private static final int LEVEL_25_COLOR = graphics.ColorUtils.withAlpha(Color.DKGRAY, 25);
    private static final int LEVEL_50_COLOR = graphics.ColorUtils.withAlpha(Color.DKGRAY, 50);
    private static final int LEVEL_100_COLOR = graphics.ColorUtils.withAlpha(Color.DKGRAY, 100);
    private static final int LEVEL_150_COLOR = graphics.ColorUtils.withAlpha(Color.DKGRAY, 150);

    private ColorBrightnessImageView icon;

    //state
    private int level = 0;

    public ColorBrightnessTileLayout(Context context) {
        super(context);
    }

    public ColorBrightnessTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateLevel(float currValue, float maxValue, boolean animate) {
        // A zero maximum clears the fill at once, even when animating, and leaves the tile
        // unselected.
        if (Float.compare(maxValue, 0f) == 0) {
            icon.setProgressLevel(0);
            if (animate) {
                animateLevel(0);
            } else {
                setLevelCurrent(0);
            }
            setSelected(false);
        } else {
            // The percent is truncated, for example 37.5 of 50 gives 75, which becomes icon level
            // 7500. Only exactly 100 marks the tile selected.
            int progress = (int) (currValue * 100 / maxValue);
            if (animate) {
                animateLevel(progress);
            } else {
                icon.setProgressLevel(progress * 100);
                setLevelCurrent(progress);
            }
            setSelected(progress == 100);
        }
    }

    @Override
    protected void applyLevel(int level) {
        super.applyLevel(level);

        // Keeps the icon fill in step with the base level using the same ×100 scale as
        // updateLevel.
        icon.setProgressLevel(level * 100);
    }

    public void setActive(boolean isActive) {
        if (isActive) {
            // A stored level of 0 would animate to nothing, so activating from 0 goes to full and
            // stores 100. Deactivating keeps the stored level, so the next activation returns to
            // it.
            if (level == 0) {
                animateLevel(100);
                level = 100;
            } else {
                animateLevel(level);
            }
        } else {
            animateLevel(0);
        }
    }

    public void setIconAndShape(ColorBrightnessTileTemplate tileTemplate, String iconName) {
        icon.setIcon(iconName);
        icon.setShape(tileTemplate.getIconBgShape());
    }

    public void bindTile(Tile tile, ColorBrightnessTileTemplate tileTemplate,
                         boolean animate) {
        // Skipped during interaction so incoming values do not override the level the user is
        // changing.
        if (isInteracting()) return;

        ColorValue colorValue;
        DataStream[] dataStreams = tile.getDataStreams();
        // Defaults to full brightness when there is no brightness stream.
        int current = 100;
        //color
        if (dataStreams.length > 0) {
            DataStream colorStream = dataStreams[0];
            String strColorValue = colorStream == null ? null : colorStream.getValue();
            colorValue = ColorValue.parse(strColorValue);

            //level
            if (dataStreams.length > 2) {
                DataStream brightnessStream = dataStreams[2];
                current = NumberParser.parseInt(brightnessStream.getValue(), 100);
                if (brightnessStream.getValueType() instanceof IntValueType) {
                    IntValueType numberValueType = (IntValueType) brightnessStream.getValueType();
                    int min = numberValueType.getMin();
                    int max = numberValueType.getMax();
                    int diff;
                    // Brightness is rescaled to a percent of the stream's range, counting from
                    // whichever bound is lower. For min 0, max 255 and value 128: 100*128/255
                    // gives 50 after integer division; min 255, max 0 gives the same.
                    if (max < min) {
                        diff = min - max;
                        current = current - max;
                    } else {
                        diff = max - min;
                        current = current - min;
                    }
                    current = 100 * current / diff;
                }

                // Stored before the on/off check, so an off tile still remembers its brightness
                // for setActive.
                level = current;
            }

            //on off
            if (dataStreams.length > 1) {
                DataStream onOffStream = dataStreams[1];
                String onOffValue = onOffStream.getValue();
                // Off only changes the shown level to 0; the stored level stays.
                if (!StreamValues.isOn(onOffStream, onOffValue)) {
                    current = 0;
                }
            }
        } else {
            colorValue = ColorValue.DEFAULT_VALUE;
        }

        Context context = getContext();

        // An empty color shows a grey layered icon with no fill, without animation.
        if (colorValue.isEmpty()) {
            icon.setShapeBackgroundColor(LEVEL_25_COLOR);
            icon.setShapeBackgroundStrokeColor(context, LEVEL_50_COLOR);
            icon.setShapeForegroundColor(LEVEL_100_COLOR);
            icon.setShapeForegroundStrokeColor(context, LEVEL_150_COLOR);
            icon.setType(1);
            icon.setIconColor(utils.ColorUtils.isDark(LEVEL_25_COLOR) ? Color.WHITE : Color.BLACK);
            updateLevel(0, 100, false);
        } else {
            switch (colorValue.getValueType()) {
                case 0:
                    int color = colorValue.getColor();
                    // The background is the same color at half its alpha, so an opaque color at
                    // 255 becomes 127.
                    icon.setShapeBackgroundColor(graphics.ColorUtils.withAlpha(color, Color.alpha(color) / 2));
                    icon.setShapeBackgroundStrokeColor(context, color);
                    icon.setShapeForegroundColor(color);
                    icon.setShapeForegroundStrokeColor(context, utils.ColorUtils.getStrokeColor(color));
                    icon.setIconColor(utils.ColorUtils.isDark(color) ? Color.WHITE : Color.BLACK);
                    icon.setType(0);
                    break;
                case 1:
                    color = colorValue.getColor();
                    // Type 1 may replace the stream color with a fixed resource color, while type
                    // 0 always uses the stream color.
                    if (icon.getResources().getBoolean(Bools.useFixedTileColor)) {
                        color = ContextCompat.getColor(icon.getContext(),
                                Colors.fixedTileColor);
                    }
                    icon.setShapeBackgroundColor(graphics.ColorUtils.withAlpha(color,
                            Color.alpha(color) / 2));
                    icon.setShapeBackgroundStrokeColor(context, color);
                    icon.setShapeForegroundColor(color);
                    icon.setShapeForegroundStrokeColor(context, utils.ColorUtils.getStrokeColor(color));
                    icon.setIconColor(utils.ColorUtils.isDark(color) ? Color.WHITE : Color.BLACK);
                    icon.setType(1);
                    break;
                case 2:
                    int animationMode = colorValue.getAnimationMode();
                    int[] colors = colorValue.getAnimationColors();
                    int tileColor = tileTemplate.getTileColor();
                    icon.setAnimation(animationMode, colors, tileColor);
                    icon.setType(2);
                    icon.setIconColor(tileTemplate.getIconColor());
                    break;
            }

            // current is already a percent, so the maximum is 100. A value type matched by no case
            // keeps the previous colors but still updates the level.
            updateLevel(current, 100, animate);
        }
    }

    public void bindPreview(ColorBrightnessTileTemplate tileTemplate) {
        if (isInteracting()) return;

        icon.setIcon(tileTemplate.getIcon());
        icon.setShapeBackgroundColor(graphics.ColorUtils.withAlpha(Color.GREEN, 122));
        icon.setShapeForegroundColor(Color.GREEN);
        // Sample preview: green at half strength, filled to half height.
        updateLevel(50, 100, false);
    }

    public ColorBrightnessImageView getIcon() {
        return icon;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = findViewById(Ids.tileIcon);
    }

    public void setIcon(ColorBrightnessTileTemplate tile) {
        icon.setIcon(tile.getIcon());
        icon.setShape(tile.getIconBgShape());
    }

    @Override
    protected void toggleSelected() {
        applySelected(!isSelected());
    }

    @Override
    protected boolean isTouchInside(MotionEvent event) {
        float y = event.getY();
        int iconTop = icon.getTop();
        // The bounds test is strict, so touches exactly on an edge count as outside.
        if (iconTop < y && icon.getBottom() > y) {
            float x = event.getX();
            int iconLeft = icon.getLeft();
            if (iconLeft < x && icon.getRight() > x) {
                Shape shape = icon.getShape();
                if (shape == Shape.CIRCLE) {
                    // The circle's center and radius come from the icon width alone. For a 100 px
                    // icon at left 0 and top 0, a touch at (90, 90) is about 56.6 px from the
                    // center and falls outside.
                    int radius = icon.getWidth() / 2;
                    return (float) Math.sqrt(
                            Math.pow(x - (iconLeft + radius), 2)
                                    + Math.pow(y - (iconTop + radius), 2)) < radius;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
