package app.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Colours a chart's series in hard steps (STEP_START and STEP_END modes), as the enhanced gauge
 * colours its arc: with STEP_START a stop's colour holds from its value up to the next stop, with
 * STEP_END it holds from the previous stop up to its value. Stops are rescaled to 0..1 over the
 * axis range.
 */
class EnhancedGaugeTheme implements ColorRampRenderer {

    private final int[] colors;
    private final float[] positions;
    private final boolean stepStart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    EnhancedGaugeTheme(ColorRamp ramp, boolean lightTheme) {
        ThemeColor[] themeColors = ramp.getThemeColors();
        colors = new int[themeColors.length];
        for (int i = 0; i < themeColors.length; i++) {
            colors[i] = themeColors[i].getColor(lightTheme);
        }
        positions = ramp.getValues();
        stepStart = ramp.getMode() == ColorRamp.RampMode.STEP_START;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public int colorIndexAt(float y, YAxis yAxis) {
        return colorAt(DefaultColors.fractionOnAxis(y, yAxis));
    }

    private int colorAt(float fraction) {
        if (stepStart) {
            // The last stop at or below the value; below the first stop the first colour holds.
            int index = 0;
            for (int i = 0; i < positions.length; i++) {
                if (positions[i] <= fraction) {
                    index = i;
                }
            }
            return colors[index];
        }
        // The first stop at or above the value; above the last stop the last colour holds.
        for (int i = 0; i < positions.length; i++) {
            if (fraction <= positions[i]) {
                return colors[i];
            }
        }
        return colors[colors.length - 1];
    }

    @Override
    public void draw(Canvas canvas, ViewPortHandler viewPortHandler, Function0<Unit> invalidateCallback) {
        RectF content = viewPortHandler.getContentRect();
        int save = canvas.saveLayer(content, null);
        invalidateCallback.invoke();
        // Each band between two boundaries is one colour: the gradient gets every colour twice,
        // at both ends of its band.
        int bands = colors.length;
        int[] bandColors = new int[bands * 2];
        float[] bandPositions = new float[bands * 2];
        for (int i = 0; i < bands; i++) {
            float from;
            float to;
            if (stepStart) {
                from = i == 0 ? 0f : positions[i];
                to = i == bands - 1 ? 1f : positions[i + 1];
            } else {
                from = i == 0 ? 0f : positions[i - 1];
                to = i == bands - 1 ? 1f : positions[i];
            }
            bandColors[i * 2] = colors[i];
            bandColors[i * 2 + 1] = colors[i];
            bandPositions[i * 2] = Math.max(0f, Math.min(1f, from));
            bandPositions[i * 2 + 1] = Math.max(0f, Math.min(1f, to));
        }
        paint.setShader(new LinearGradient(0f, content.bottom, 0f, content.top, bandColors, bandPositions, Shader.TileMode.CLAMP));
        canvas.drawRect(content, paint);
        canvas.restoreToCount(save);
    }
}
