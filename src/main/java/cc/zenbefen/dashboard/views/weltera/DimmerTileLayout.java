/*
 * Renders a dimmer tile: a rounded background with a level fill on top of it, an icon, a title and
 * a value with an optional smaller unit suffix. The theme sets corner radii, text styles and the
 * suffix font. Tile width sets the text and icon sizes. bindTemplate draws a preview from a fixed
 * value, and bindTile draws the first data stream of a live Tile and hands it to bindDataStream.
 * updateLevel turns a value and a maximum into a whole percent, which drives the fill and selects
 * the tile at exactly 100. The child views come from onFinishInflate and the drawables from
 * createBackgroundDrawable, and both must exist before theme, width or bind calls run.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.dashboard.views.level.LevelProgressDrawable;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;
import com.zenbefen.android.utils.icons.ZenbefenIcons;
import com.google.android.flexbox.FlexboxLayout;

import fonts.FontLoader;

import java.text.DecimalFormat;

import app.util2.DeviceUtils;
import util.FontSpan;
import util.NumberFormats;
import util.ScaleSpan;

/**
 * View for {@link com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate} type tile
 *
 */
public class DimmerTileLayout extends BaseTileLayout {

    /**
     * One format instance reused by both bind methods; its fraction digits are reset on every
     * bind.
     */
    private final DecimalFormat format = NumberFormats.newDecimalFormat();

    private FlexboxLayout contentLayout;
    private ZenbefenImageView iconView;
    private TextView titleView;
    private TextView valueView;

    private GradientDrawable background;
    private LevelProgressDrawable levelDrawable;

    /**
     * The three suffix spans. fontSpan is rebuilt on each theme change; sizeSpan and scaleSpan are
     * made once in init.
     */
    private FontSpan fontSpan;
    private ScaleSpan scaleSpan;
    private RelativeSizeSpan sizeSpan;

    public DimmerTileLayout(Context context) {
        super(context);
    }

    public DimmerTileLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Layer order puts the level fill above the plain background, with the fill anchored at the
     * bottom edge.
     */
    @Override
    protected Drawable createBackgroundDrawable() {
        levelDrawable = new LevelProgressDrawable();
        levelDrawable.setGravity(Gravity.BOTTOM);
        background = new GradientDrawable();
        return new LayerDrawable(new Drawable[] {background, levelDrawable});
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The suffix is drawn at half the value's text size.
        sizeSpan = new RelativeSizeSpan(0.5f);
        scaleSpan = new ScaleSpan(0.75f);
    }

    /**
     * The value text is as tall as the tile is wide, in pixels. The title gets a third of that but
     * never less than 12sp: width 90 px gives a 30 px title, unless 12sp is more pixels on the
     * device. The icon is kept square at the tile width.
     */
    @Override
    protected void applyWidth(int tileWidth) {
        super.applyWidth(tileWidth);

        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileWidth);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DeviceUtils.spToPx(12f, getContext()), tileWidth / 3.0f));

        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        lp.width = tileWidth;
        lp.height = tileWidth;
        if (!isInLayout()) {
            iconView.requestLayout();
        }
    }

    @Override
    protected void applyTheme(AppTheme theme, WelteRaStyle welteRaStyle) {
        super.applyTheme(theme, welteRaStyle);

        // The radius is given in dp and converted to px, then set on both layers so the level fill
        // follows the same rounded corners as the background.
        float tileCorners = theme.widget.welteRa.getTileCornersRadius();
        tileCorners = DeviceUtils.dpToPx(tileCorners, getContext());
        background.setCornerRadius(tileCorners);
        levelDrawable.setCornerRadius(tileCorners);

        TextStyle textStyle = theme.getTextStyle(welteRaStyle.getTileTitleTextStyle());
        ThemedTextView.applyTextStyle(titleView, theme, textStyle);
        textStyle = theme.getTextStyle(welteRaStyle.getTileValueTextStyle());
        ThemedTextView.applyTextStyle(valueView, theme, textStyle);

        // Re-applies the sizes after the text styles, with the same value-to-title ratio used in
        // applyWidth.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DeviceUtils.spToPx(12f, getContext()), getTextSize() / 3.0f));

        textStyle = theme.getTextStyle(welteRaStyle.getTileSuffixTextStyle());
        Typeface typeface =
                FontLoader.getInstance().getTypeface(getContext(), textStyle.getFont(theme));
        // Both bind methods read this field, so a suffix bound later uses the font of the most
        // recent theme.
        fontSpan = new FontSpan(typeface);
    }

    @Override
    protected void applyTextAlignment(TextAlignment textAlignment) {
        super.applyTextAlignment(textAlignment);

        int gravity = textAlignment.getFlexJustifyContent();
        // The content is re-justified and laid out again only when the alignment actually changes.
        if (contentLayout.getJustifyContent() != gravity) {
            contentLayout.setJustifyContent(gravity);
            if (!contentLayout.isInLayout()) {
                contentLayout.requestLayout();
            }
        }
    }

    /**
     * Keeps the fill in step with the level value from the base class, e.g. during an animated
     * level change.
     */
    @Override
    protected void onLevelChanged(int levelValue) {
        super.onLevelChanged(levelValue);
        levelDrawable.setProgressPercent(levelValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentLayout = findViewById(R.id.layout_content);
        iconView = contentLayout.findViewById(R.id.icon);
        valueView = contentLayout.findViewById(R.id.value);
        titleView = contentLayout.findViewById(R.id.title);
    }

    /**
     * Preview binding with no live data. When the template's first stream has units, the fraction
     * digits come from the stream's format and the suffix from its unit; otherwise both come from
     * the template.
     */
    public void bindTemplate(DimmerTileTemplate tileTemplate) {
        if (isUpdateBlocked()) {
            return;
        }

        int bgColor = tileTemplate.getTileColor();
        int textColor = tileTemplate.getTextColor();
        int levelColor = tileTemplate.getLevelColor();

        String suffix;
        ValueDataStream dataStream = tileTemplate.getDataStreams()[0];
        if (dataStream != null && dataStream.getUnits() != MeasurementUnit.None) {
            DecimalFormat decimalFormat = dataStream.getDecimalFormat();
            int maximumFractionDigits = decimalFormat.getMaximumFractionDigits();
            NumberFormats.setFractionDigits(format, maximumFractionDigits);
            int minimumFractionDigits = decimalFormat.getMinimumFractionDigits();
            format.setMinimumFractionDigits(minimumFractionDigits);

            suffix = dataStream.getUnits().getValueSuffix();
        } else {
            int maximumFractionDigits = tileTemplate.getMaximumFractionDigits();
            NumberFormats.setFractionDigits(format, maximumFractionDigits);

            suffix = tileTemplate.getValueSuffix();
        }
        // Spans cover only the suffix range, from the end of the value to the end of the text.
        // Example: value "3.14" with suffix "%" puts all three spans on [4, 5).
        // SPAN_EXCLUSIVE_INCLUSIVE lets the spans also cover text added at their end.
        String value = format.format((double) 3.1415927f);
        if (!TextUtils.isEmpty(suffix)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
            spannableStringBuilder.append(suffix);
            spannableStringBuilder
                    .setSpan(fontSpan, value.length(), spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder
                    .setSpan(sizeSpan, value.length(), spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder
                    .setSpan(scaleSpan, value.length(), spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            valueView.setText(spannableStringBuilder);
        } else {
            valueView.setText(value);
        }

        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);

        background.setColor(bgColor);
        levelDrawable.setColor(levelColor);

        // The preview level is (int)(3.1415927 * 100 / 10) = 31 percent, set without animation.
        updateLevel(3.1415927f, 10f, false);
    }

    /**
     * Live binding. With no data stream the tile shows an empty value, a zero level and the
     * background color, and returns early; text and level colors are left as they were.
     */
    public void bindTile(final Tile tile, final DimmerTileTemplate tileTemplate, boolean animate) {
        if (isUpdateBlocked()) {
            return;
        }

        int bgColor = tileTemplate.getTileColor();
        int textColor = tileTemplate.getTextColor();
        final int levelColor = tileTemplate.getLevelColor();

        final DataStream dataStream = tile.getFirstDataStream();
        if (dataStream == null) {
            levelDrawable.setProgressPercent(0);
            background.setColor(bgColor);
            valueView.setText("");

            return;
        }

        String value = dataStream.getValue();
        String suffix = dataStream.getUnits().getValueSuffix();
        DecimalFormat decimalFormat = dataStream.getDecimalFormat();

        NumberFormats.setFractionDigits(format, decimalFormat.getMaximumFractionDigits());
        NumberFormats.setFractionDigits(format, decimalFormat.getMinimumFractionDigits());

        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);
        // A null value gives empty text with no suffix, so a unit is never shown on its own.
        if (value == null) {
            valueView.setText("");
        } else {
            if (!TextUtils.isEmpty(suffix)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
                spannableStringBuilder.append(suffix);
                spannableStringBuilder
                        .setSpan(fontSpan, value.length(), spannableStringBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder
                        .setSpan(sizeSpan, value.length(), spannableStringBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder
                        .setSpan(scaleSpan, value.length(), spannableStringBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                valueView.setText(spannableStringBuilder);
            } else {
                valueView.setText(value);
            }
        }

        //updating colors
        background.setColor(bgColor);
        levelDrawable.setColor(levelColor);

        // Hands the stream to the base class, which works out the level and whether to animate it.
        bindDataStream(dataStream, animate);
    }

    public ZenbefenImageView getIconView() {
        return iconView;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

    /**
     * A null iconName falls back to the template's icon, which is tinted with the template's text
     * color.
     */
    public void setIcon(DimmerTileTemplate template, String iconName) {
        if (iconName == null) {
            iconName = template.getIconName();
        }
        iconView.setZenbefenImageSized(ZenbefenIcons.Images.get(iconName), template.getTextColor());
    }

    public void setColors(int backgroundColor, int levelColor) {
        background.setColor(backgroundColor);
        levelDrawable.setColor(levelColor);
    }

    /**
     * The title text is always set, but it is hidden when it is empty or showTitle is false;
     * visibility is changed only when it differs.
     */
    public void setTitle(String title, boolean showTitle) {
        this.titleView.setText(title);
        if (TextUtils.isEmpty(title) || !showTitle) {
            if (this.titleView.getVisibility() == VISIBLE) {
                this.titleView.setVisibility(GONE);
            }
        } else {
            if (this.titleView.getVisibility() != VISIBLE) {
                this.titleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A max of 0 is handled first to avoid dividing by zero: the level goes to 0 and the tile is
     * deselected. Otherwise the percent is truncated: value 9.99 of 10 gives 99 and stays
     * deselected, and 10 of 10 gives 100 and selects.
     */
    @Override
    protected void updateLevel(float value, float max, boolean animate) {
        if (Float.compare(max, 0f) == 0) {
            levelDrawable.setProgressPercent(0);
            if (animate) {
                animLevel(0);
            } else {
                setLevelCurrent(0);
            }
            setSelected(false);
        } else {
            int levelValue = (int) (value * 100 / max);

            levelDrawable.setProgressPercent(levelValue);
            if (animate) {
                animLevel(levelValue);
            } else {
                setLevelCurrent(levelValue);
            }
            setSelected(levelValue == 100);
        }
    }

    public void setProgress(int levelValue) {
        levelDrawable.setProgressPercent(levelValue);
    }

    /**
     * Only touches at or below the bottom of the name text view count as hitting the tile's
     * control area.
     */
    @Override
    protected boolean isTouchOnTarget(MotionEvent event) {
        return !(event.getY() < getNameTextView().getBottom());
    }

}
