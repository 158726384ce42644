package app.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Colours a chart's series with a smooth ramp (SOLID mode): the ramp's stops, already rescaled to
 * 0..1 over the axis range, run from the bottom of the content area to its top.
 */
class DefaultColors implements ColorRampRenderer {

    private final int[] colors;
    private final float[] positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DefaultColors(ColorRamp ramp, boolean lightTheme) {
        ThemeColor[] themeColors = ramp.getThemeColors();
        colors = new int[themeColors.length];
        for (int i = 0; i < themeColors.length; i++) {
            colors[i] = themeColors[i].getColor(lightTheme);
        }
        positions = ramp.getValues();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** The ramp's colour at y, blended between the two stops around y's place on the axis. */
    @Override
    public int colorIndexAt(float y, YAxis yAxis) {
        float fraction = fractionOnAxis(y, yAxis);
        if (fraction <= positions[0]) {
            return colors[0];
        }
        for (int i = 1; i < positions.length; i++) {
            if (fraction <= positions[i]) {
                float span = positions[i] - positions[i - 1];
                float ratio = span <= 0f ? 1f : (fraction - positions[i - 1]) / span;
                return ColorUtils.blendARGB(colors[i - 1], colors[i], ratio);
            }
        }
        return colors[colors.length - 1];
    }

    @Override
    public void draw(Canvas canvas, ViewPortHandler viewPortHandler, Function0<Unit> invalidateCallback) {
        RectF content = viewPortHandler.getContentRect();
        int save = canvas.saveLayer(content, null);
        invalidateCallback.invoke();
        paint.setShader(new LinearGradient(0f, content.bottom, 0f, content.top, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(content, paint);
        canvas.restoreToCount(save);
    }

    /** y's place between the axis minimum (0) and maximum (1); 0 for an empty range. */
    static float fractionOnAxis(float y, YAxis yAxis) {
        float min = yAxis.getAxisMinimum();
        float range = yAxis.getAxisMaximum() - min;
        return range == 0f ? 0f : (y - min) / range;
    }
}
