/*
 * Shows a tile with a title and one formatted value. It is either previewed from a template or
 * filled from a tile's first data stream. The title and value views are looked up in
 * onFinishInflate, then resized, aligned and restyled through the base class's hooks. Both bind
 * methods do nothing while isUpdateSuppressed reports true.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import java.text.DecimalFormat;

import k9.DecimalFormats;
import app.util2.DeviceUtils;
import o9.ValueFormatter;

/**
 * Layout that represents a Page Tile with a title and a value text view
 * styled with AppTheme.
 */
public class PageTileLayout extends BaseImageTileLayout {

    private TextView titleView;
    private TextView valueView;

    public PageTileLayout(Context context) {
        super(context);
    }

    public PageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTileClick(View v) {
        handleClick(false);
    }

    public TextView getValueTextView() {
        return valueView;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setOnClickListener(this::onTileClick);
    }

    @Override
    protected void applyAlignment(@NonNull TextAlignment alignment) {
        super.applyAlignment(alignment);
        titleView.setGravity(alignment.getGravity());
        valueView.setGravity(alignment.getGravity());
    }

    @Override
    protected void applyTextSize(int size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The title is a third of the value size but never below 12 sp in pixels. At 2 px per sp
        // that floor is 24 px, so a 30 px value gets a 24 px title and a 90 px value gets a 30 px
        // title.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DeviceUtils.spToPx(12f, getContext()), size / 3f));
    }

    @Override
    protected void applyTileTheme(@NonNull AppTheme newTheme, WelteRaStyle tilesStyle) {
        super.applyTileTheme(newTheme, tilesStyle);
        ThemedTextView.applyTextStyle(titleView, newTheme, newTheme.getTextStyle(tilesStyle.getTileTitleTextStyle()));
        ThemedTextView.applyTextStyle(valueView, newTheme, newTheme.getTextStyle(tilesStyle.getTileValueTextStyle()));

        // Sizes are set again after the text styles are applied, so the sizes on screen follow
        // getTextSize and the same one-third rule as applyTextSize, whatever sizes the styles
        // carried.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DeviceUtils.spToPx(12f, getContext()), getTextSize() / 3f));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(Ids.title);
        valueView = findViewById(Ids.value);
    }

    public void setTitle(String title, boolean textVisible) {
        titleView.setText(title);
        // The text is set even when the title is hidden, so it is already in place when the title
        // is shown later.
        if (TextUtils.isEmpty(title) || !textVisible) {
            if (titleView.getVisibility() == VISIBLE) {
                titleView.setVisibility(GONE);
            }
        } else {
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Binds a Page Tile and Template to it's view.
     *
     * @param tile Page Tile
     * @param template Page template
     */
    protected void bindTile(Tile tile, PageTileTemplate template) {
        if (isUpdateSuppressed()) {
            return;
        }

        final int textColor = template.getTextColor();

        DataStream dataStream = tile.getFirstDataStream();
        // Without a data stream the value reads "--" and both views keep whatever colors they had
        // before.
        if (dataStream == null) {
            valueView.setText("--");
        } else {
            titleView.setTextColor(textColor);

            valueView.setText(ValueFormatter.formatWithSuffix(dataStream,
                    dataStream.getValue(), template.getValueSuffix()));
            valueView.setTextColor(textColor);
        }
    }

    /**
     * Binds a Page Template to it's view.
     *
     * @param template Page template
     */
    protected void bindTemplate(PageTileTemplate template) {
        if (isUpdateSuppressed()) {
            return;
        }

        final int textColor = template.getTextColor();

        // A fresh format is built on each call. Its fraction digits copy the first stream's
        // maximum, or are 0 when there is no stream.
        DecimalFormat decimalFormat = DecimalFormats.newDecimalFormat();
        ValueDataStream dataStream = template.getDataStreams()[0];
        if (dataStream == null) {
            DecimalFormats.setFractionDigits(decimalFormat, 0);
        } else {
            DecimalFormats.setFractionDigits(decimalFormat, dataStream.getDecimalFormat().getMaximumFractionDigits());
        }

        titleView.setTextColor(textColor);

        // The preview shows pi rounded by that format, followed by the template's suffix, so 0
        // digits gives 3 and 2 digits gives 3.14.
        valueView.setText(ValueFormatter.formatWithSuffix(dataStream,
                decimalFormat.format((float) Math.PI), template.getValueSuffix()));
        valueView.setTextColor(textColor);
    }
}
