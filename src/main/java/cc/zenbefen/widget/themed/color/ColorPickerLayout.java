/*
 * Single-row color picker built from a Palette. populate creates a ColorSwatch for each solid
 * color and, if the palette has gradients, four gradient swatches, mapping each color value to its
 * view. A click moves the selection and reports the color and child index to the listener, while
 * setColor selects by value without notifying. replaceColor and setSize adjust the row after it
 * has been populated.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Space;

import cc.zenbefen.widget.DimenRes;

import com.google.android.flexbox.FlexboxLayout;

import palette.Palette;

public class ColorPickerLayout extends FlexboxLayout {

    /**
     * Last selected color value, -1 before any selection; setColor uses it to find the view to
     * deselect.
     */
    private int selectedColor;
    /**
     * Maps a color value to its view. If a palette repeats a color, the later swatch replaces the
     * earlier entry, so lookups find only the last one.
     */
    private SparseArray<View> viewsByColor;
    private View selectedView;
    private OnColorChangedListener colorChangedListener;

    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deselects first, so that at most one swatch shows as selected after a click.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            // Clicks on other children, such as the Space placeholders from setSize, only clear
            // the selection and do not notify.
            if (v instanceof ColorSwatch) {
                ColorSwatch swatch = (ColorSwatch) v;
                int color = swatch.getColor();
                v.setSelected(true);
                selectedView = v;
                selectedColor = color;

                if (colorChangedListener != null) {
                    // The index is the child position: solid swatches come first, then the
                    // horizontal, vertical, diagonal and circle gradients, in the order populate
                    // adds them.
                    int index = indexOfChild(v);
                    colorChangedListener.onColorChanged(color, index);
                }
            }
        }
    };

    public ColorPickerLayout(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        selectedColor = -1;
        viewsByColor = new SparseArray<>();

        setOverScrollMode(OVER_SCROLL_NEVER);
        setAlignItems(3);
        setFlexWrap(0);
        setFlexDirection(0);
        setJustifyContent(3);
        // One line at most, plus a minimum height of one swatch, keeps the picker a single row of
        // swatch height even when it is empty.
        setMaxLine(1);
        setMinimumHeight(getResources().getDimensionPixelSize(DimenRes.color_button_size));
    }

    private void populate(Palette palette, boolean noGradient, boolean onlyGradient) {
        // Clears the map and the children first, so each call fully replaces the previous palette.
        viewsByColor.clear();
        removeAllViews();

        int count = palette.getColorCount();

        Context context = getContext();
        int size = context.getResources().getDimensionPixelSize(DimenRes.color_button_size);
        if (noGradient) {
            for (int i = 0; i < count; i++) {
                ColorSwatch swatch = new ColorSwatch(context);
                int color = palette.getColor(i);
                swatch.setColor(color);
                swatch.setOnClickListener(clickListener);

                viewsByColor.put(color, swatch);

                LayoutParams params = new LayoutParams(size, size);
                params.a(4);
                addView(swatch, params);
            }
        }

        // Gradient swatches are keyed by reserved color values
        if (onlyGradient) {
            // Gradient swatches appear only when the palette reports gradients; each one is stored
            // under its own reserved key.
            if (palette.hasGradients()) {
                ColorSwatch gradientHorizontal = new ColorSwatch(context);
                gradientHorizontal.setGradient(Integer.MAX_VALUE, palette.getHorizontalGradient());
                viewsByColor.put(Integer.MAX_VALUE, gradientHorizontal);

                gradientHorizontal.setOnClickListener(clickListener);
                LayoutParams params = new LayoutParams(size, size);
                params.a(4);
                addView(gradientHorizontal, params);

                ColorSwatch gradientVertical = new ColorSwatch(context);
                gradientVertical.setGradient(Integer.MIN_VALUE, palette.getVerticalGradient());
                viewsByColor.put(Integer.MIN_VALUE, gradientVertical);

                gradientVertical.setOnClickListener(clickListener);
                params = new LayoutParams(size, size);
                params.a(4);
                addView(gradientVertical, params);

                ColorSwatch gradientDiagonal = new ColorSwatch(context);
                gradientDiagonal.setGradient(2147483646, palette.getDiagonalGradient());
                viewsByColor.put(2147483646, gradientDiagonal);

                gradientDiagonal.setOnClickListener(clickListener);
                params = new LayoutParams(size, size);
                params.a(4);
                addView(gradientDiagonal, params);

                ColorSwatch gradientCircle = new ColorSwatch(context);
                gradientCircle.setGradient(-2147483647, palette.getCircleGradient());
                viewsByColor.put(-2147483647, gradientCircle);

                gradientCircle.setOnClickListener(clickListener);
                params = new LayoutParams(size, size);
                params.a(4);
                addView(gradientCircle, params);
            }
        }
    }

    /**
     * Clears the selected state of each mapped view but leaves selectedView and selectedColor
     * unchanged.
     */
    public void clearSelection() {
        int count = viewsByColor.size();
        for (int i = 0; i < count; i++) {
            View view = viewsByColor.valueAt(i);
            view.setSelected(false);
        }
    }

    public void replaceColor(int index, int color) {
        // Out-of-range indexes are ignored. The map is re-keyed from the old color to the new one,
        // so setColor can find the swatch afterwards.
        if (index >= 0 && index < getChildCount()) {
            ColorSwatch swatch = (ColorSwatch) getChildAt(index);
            viewsByColor.remove(swatch.getColor());
            viewsByColor.put(color, swatch);
            swatch.setColor(color);
            swatch.postInvalidate();
        }
    }

    /**
     * Selects by exact value first; if nothing matches, it retries with n0.b_2.e(color, 255) and
     * stores that value as selectedColor. When neither lookup matches, no view is newly selected,
     * but selectedColor is still updated. The listener is never called here.
     */
    public void setColor(int color) {
        View oldView = viewsByColor.get(selectedColor);
        if (oldView != null) {
            oldView.setSelected(false);
        }

        View view = viewsByColor.get(color);
        if (view != null) {
            view.setSelected(true);
            selectedView = view;
        } else {
            color = n0.b_2.e(color, 255);
            view = viewsByColor.get(color);
            if (view != null) {
                view.setSelected(true);
                selectedView = view;
            }
        }

        selectedColor = color;
    }

    public void setNoGradientPalette(Palette palette) {
        // Solid swatches only.
        populate(palette, true, false);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public void setOnlyGradientPalette(Palette palette) {
        // Gradient swatches only, and none at all if the palette has no gradients.
        populate(palette, false, true);
    }

    public void setPalette(Palette palette) {
        // Solid swatches followed by the gradient swatches.
        populate(palette, true, true);
    }

    /**
     * Pads the row with empty Space views up to size children; for example, 5 children and a size
     * of 8 add 3 views, and a size at or below the child count adds nothing. A placeholder is
     * mapped only while the reserved key is still free, so at most the first one is stored.
     */
    public void setSize(int size) {
        Context context = getContext();
        int swatchSize = context.getResources().getDimensionPixelSize(DimenRes.color_button_size);

        int count = getChildCount();
        for (int i = count; i < size; i++) {
            Space space = new Space(context);
            if (viewsByColor.indexOfKey(-2147483647) < 0) {
                viewsByColor.put(-2147483647, space);
            }

            space.setOnClickListener(clickListener);

            LayoutParams params = new LayoutParams(swatchSize, swatchSize);
            params.a(4);
            addView(space, params);
        }
    }

}
