/*
 * A legend variant where each stream's child is an inflated row holding a title with a colored dot
 * and a separate value text. createItem produces ValueLegendItem instances that also hold the
 * latest value string and color; updateValue stores them and pushes them to the row, and
 * createLegendView and bindLegendView show the stored value again. A value is shown only while its
 * item is both visible and live; otherwise the value text is cleared.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.R;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import app.util2.DeviceUtils;

public class ValuesLayout extends LegendLayoutBase {

    public ValuesLayout(final Context context) {
        super(context);
    }

    public ValuesLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLegendView(final Context context,
                                    final GraphDataStream graphDataStream,
                                    final LegendItem legendItem,
                                    final int index) {
        // The row layout must contain legend_text and legend_value, which are looked up by id
        // below.
        LinearLayout legendViewLayout =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.graph_legend_value, this,
                        false);

        ZenbefenMaterialTextView zenbefenMaterialTextView =
                legendViewLayout.findViewById(R.id.legend_text);
        zenbefenMaterialTextView.setText(legendItem.title);

        Drawable colorShape = ContextCompat.getDrawable(context, R.drawable.graph_legend_dot);
        if (colorShape != null) {
            final int iconLength = DeviceUtils.dpToPxInt(8, context);
            colorShape.setBounds(0, 0, iconLength, iconLength);
            DrawableCompat.setTint(colorShape, legendItem.color);
        }
        zenbefenMaterialTextView.setCompoundDrawablesRelative(colorShape, null, null, null);
        // Font padding is turned off after the dot is set.
        zenbefenMaterialTextView.setIncludeFontPadding(false);

        ZenbefenMaterialTextView value = legendViewLayout.findViewById(R.id.legend_value);
        // Value text appears only for a visible, live item; an item hidden by a tap or not live
        // shows no value.
        if (legendItem.visible && legendItem.live) {
            // Items from this class's createItem are ValueLegendItem; a plain LegendItem leaves
            // the value view as inflated.
            if (legendItem instanceof ValueLegendItem) {
                ValueLegendItem legendItem1 = (ValueLegendItem) legendItem;
                value.setText(legendItem1.text);
                value.setTextColor(legendItem1.textColor);
            }
        } else {
            value.setText(null);
        }

        return legendViewLayout;
    }

    @Override
    protected LegendItem createItem(final GraphDataStream graphDataStream) {
        final boolean isDark = DeviceUtils.isNightMode(getResources().getConfiguration());
        int darkColor;
        if (isDark) {
            darkColor = graphDataStream.getThemeColor().getDarkColor();
        } else {
            darkColor = graphDataStream.getThemeColor().getLightColor();
        }
        return new ValueLegendItem(graphDataStream.getTitle(),
                graphDataStream.getGraphType().getIconTextResId(),
                darkColor);
    }

    @Override
    protected void bindLegendView(View view, GraphDataStream graphDataStream,
                                  LegendItem legendItem) {

        // Rebinding looks up the same ids as createLegendView, so the view must come from that
        // layout.
        ZenbefenMaterialTextView zenbefenMaterialTextView =
                view.findViewById(R.id.legend_text);
        zenbefenMaterialTextView.setText(legendItem.title);

        final Context context = view.getContext();
        Drawable colorShape = ContextCompat.getDrawable(context, R.drawable.graph_legend_dot);
        if (colorShape != null) {
            final int iconLength = DeviceUtils.dpToPxInt(8, context);
            colorShape.setBounds(0, 0, iconLength, iconLength);
            DrawableCompat.setTint(colorShape, legendItem.color);
        }
        zenbefenMaterialTextView.setCompoundDrawablesRelative(colorShape, null, null, null);

        ZenbefenMaterialTextView value = view.findViewById(R.id.legend_value);
        if (legendItem.visible && legendItem.live) {
            if (legendItem instanceof ValueLegendItem) {
                ValueLegendItem legendItem1 = (ValueLegendItem) legendItem;
                value.setText(legendItem1.text);
                value.setTextColor(legendItem1.textColor);
            }
        } else {
            // Clearing the text hides a stale value when the item is not visible or not live.
            value.setText(null);
        }
    }

    /**
     * Stores the value even while the item is hidden, so a later bind through setStreams can show
     * it; the index is the stream index and must have a child.
     */
    public void updateValue(int index, String text, int textColor) {
        LegendItem item = getItem(index);
        if (item instanceof ValueLegendItem) {
            ValueLegendItem legendItem = (ValueLegendItem) item;
            legendItem.text = text;
            legendItem.textColor = textColor;
            ZenbefenMaterialTextView textView = getChildView(index)
                    .findViewById(R.id.legend_value);
            if (legendItem.visible && legendItem.live) {
                textView.setText(text);
                textView.setTextColor(textColor);
            } else {
                textView.setText(null);
            }
            textView.postInvalidate();
        }
    }

    /**
     * text stays null and textColor 0 until updateValue sets them.
     */
    private static final class ValueLegendItem extends LegendItem {

        String text;
        int textColor;

        ValueLegendItem(final String title, final int iconRes, final int color) {
            super(title, iconRes, color);
        }
    }

}
