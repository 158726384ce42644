/*
 * Shows a tile as an icon with an optional value label inside a flexbox row, using inflated views
 * that onFinishInflate looks up, so every other method needs inflation done first. The base tile
 * layout drives it through override hooks: tile width sizes the icon and label, the visible column
 * count sets side padding, alignment sets flex justification, and each State sets the icon, colors
 * and text. An icon name set with setDeviceIconName replaces the state's icon, and touches count
 * only below the name label.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.dashboard.Strings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.tiles.State;
import com.zenbefen.android.utils.icons.Icons;
import com.google.android.flexbox.FlexboxLayout;

public class ButtonTileLayout extends BaseIconTileLayout {

    private FlexboxLayout contentLayout;
    private ZenbefenImageView iconView;
    private TextView valueTextView;

    private boolean labelsVisible = true;

    //state
    private String deviceIconName;

    public ButtonTileLayout(Context context) {
        super(context);
    }

    public ButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenbefenImageView getIconView() {
        return iconView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    @Override
    protected void applyTextAlignment(TextAlignment alignment) {
        super.applyTextAlignment(alignment);
        contentLayout.setJustifyContent(alignment.getFlexJustifyContent());
    }

    @Override
    protected void applyTileWidth(int tileWidth) {
        super.applyTileWidth(tileWidth);
        // Label text height in pixels equals the tile width, and the icon below is made a square
        // of the same side.
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileWidth);
        //resize icon
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = tileWidth;
        params.height = tileWidth;
        // Changing the params does not re-measure the icon by itself, so a layout is requested,
        // though not from inside a running layout pass.
        if (!isInLayout()) {
            iconView.requestLayout();
        }
    }

    @Override
    protected void applyStyle(AppTheme theme, WelteRaStyle style) {
        super.applyStyle(theme, style);

        ThemedTextView.styleTextView(valueTextView, theme,
                theme.getTextStyle(style.getTileButtonState()));
        // Set after styling so the tile's own text size replaces any size the theme text style
        // applied.
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(Ids.tileContent);
        iconView = contentLayout.findViewById(Ids.tileIcon);
        valueTextView = contentLayout.findViewById(Ids.tileValue);
    }

    @Override
    protected void applyPadding(int numberOfVisibleColumns) {
        super.applyPadding(numberOfVisibleColumns);

        int sidePadding = getResources().getDimensionPixelSize(Dimens.tilePadding);
        // With more than two columns each tile is narrower, so the side padding is halved, for
        // example 16 px becoming 8 px.
        if (numberOfVisibleColumns > 2) {
            sidePadding /= 2;
        }
        contentLayout.setPaddingRelative(sidePadding, 0, sidePadding, 0);
    }

    public void setDeviceIconName(String iconName) {
        this.deviceIconName = iconName;
    }

    public void setLabelsVisible(boolean labelsVisible) {
        // Returns early when the flag is unchanged, so repeated calls do not touch the label.
        if (this.labelsVisible == labelsVisible) return;

        this.labelsVisible = labelsVisible;
        // Only the value label is toggled; GONE rather than INVISIBLE frees its space in the
        // flexbox row.
        if (labelsVisible) {
            if (valueTextView.getVisibility() != View.VISIBLE) {
                valueTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (valueTextView.getVisibility() != View.GONE) {
                valueTextView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void applyState(State state) {
        // A non-null device icon name set earlier wins over the icon of every state; null falls
        // back to the state's icon.
        String iconName = deviceIconName == null ? state.getIconName() : deviceIconName;
        iconView.setZenbefenImageSized(Icons.Icon.fromName(iconName), state.getIconColor());
        setBackgroundColor(state.getTileColor());
        valueTextView.setTextColor(state.getTextColor());
        String text = state.getText();
        // A state without text shows the on string when it is the base class's onState object and
        // the off string otherwise.
        if (TextUtils.isEmpty(text)) {
            valueTextView.setText(state == onState ?
                    Strings.tileStateOn : Strings.tileStateOff);
        } else {
            valueTextView.setText(text);
        }
    }

    @Override
    protected boolean isTouchInside(MotionEvent event) {
        // Touches at or below the bottom of the name label count as inside; touches over the label
        // itself are ignored.
        return !(event.getY() < getNameTextView().getBottom());
    }

}
