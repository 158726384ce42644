/*
 * A concrete legend that renders each stream as a single text view showing its title with an 8dp
 * dot, tinted in the stream's color, at the start. createLegendView inflates the title layout for
 * new children, and bindLegendView reuses an existing child, both setting the text and rebuilding
 * the dot the same way.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.R;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import app.util2.DeviceUtils;

public class LegendsLayout extends LegendLayoutBase {

    public LegendsLayout(final Context context) {
        super(context);
    }

    public LegendsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLegendView(final Context context,
                                    final GraphDataStream graphDataStream,
                                    final LegendItem legendItem,
                                    final int index) {

        // Inflated with this as parent but not attached; the base class adds it with its own flex
        // params.
        ZenbefenMaterialTextView zenbefenMaterialTextView =
                (ZenbefenMaterialTextView) LayoutInflater.from(context).inflate(R.layout.graph_legend_title, this,
                        false);
        zenbefenMaterialTextView.setText(legendItem.title);
        zenbefenMaterialTextView.setIncludeFontPadding(false);

        Drawable colorShape = ContextCompat.getDrawable(context, R.drawable.graph_legend_dot);
        if (colorShape != null) {
            final int iconLength = DeviceUtils.dpToPxInt(8, context);
            // Bounds must be set by hand because setCompoundDrawablesRelative draws the drawable
            // at its current bounds.
            colorShape.setBounds(0, 0, iconLength, iconLength);
            DrawableCompat.setTint(colorShape, legendItem.color);
        }
        // A relative drawable puts the dot on the start side, which flips in right-to-left
        // layouts.
        zenbefenMaterialTextView.setCompoundDrawablesRelative(colorShape, null, null, null);

        return zenbefenMaterialTextView;
    }

    @Override
    protected void bindLegendView(View view, GraphDataStream graphDataStream,
                                  LegendItem legendItem) {
        // The cast assumes the view was made by createLegendView above.
        ZenbefenMaterialTextView zenbefenMaterialTextView = (ZenbefenMaterialTextView) view;

        zenbefenMaterialTextView.setText(legendItem.title);

        final Context context = view.getContext();
        Drawable colorShape = ContextCompat.getDrawable(context, R.drawable.graph_legend_dot);
        if (colorShape != null) {
            final int iconLength = DeviceUtils.dpToPxInt(8, context);
            colorShape.setBounds(0, 0, iconLength, iconLength);
            DrawableCompat.setTint(colorShape, legendItem.color);
        }
        zenbefenMaterialTextView.setCompoundDrawablesRelative(colorShape, null, null, null);
    }

}
