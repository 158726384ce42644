/*
 * Segmented icon control for picking text alignment, where the middle and right segments can be
 * left out by two flags fixed at construction. The flags decide both which icons are shown and how
 * a segment index maps to an alignment. The selection listener and setAlignment apply that mapping
 * in opposite directions and must stay in step. Taps update the cached alignment and notify the
 * optional listener.
 */
package cc.zenbefen.constructor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.SegmentedIconSwitch;

import com.zenbefen.android.model.enums.TextAlignment;

import v2.Drawables;
import v2.Styleable;

/**
 * Displays menu with text alignment choices {@link TextAlignment}
 */
public final class AlignmentSwitch extends SegmentedIconSwitch {

    public interface AlignmentChangedListener {

        void onAlignmentChanged(TextAlignment alignment);

    }

    /**
     * Read-only after construction; together with middleEnabled it fixes the segment layout, and
     * the index mapping relies on it never changing.
     */
    private final boolean rightEnabled;
    private final boolean middleEnabled;

    private TextAlignment alignment = TextAlignment.LEFT;
    private final SelectionListener selectionListener2 = new SelectionListener() {
        @Override
        public void onSelectionChanged(int index) {
            // Index layout follows updateSegments: left is always 0, middle is 1 when present, and
            // right takes the last slot. With middle off and right on, the icons are [left,
            // right], so index 1 gives RIGHT.
            switch (index) {
                case 0:
                    alignment = TextAlignment.LEFT;
                    break;
                case 1:
                    if (middleEnabled) {
                        alignment = TextAlignment.MIDDLE;
                    } else {
                        alignment = TextAlignment.RIGHT;
                    }
                    break;
                case 2:
                    alignment = TextAlignment.RIGHT;
                    break;
            }

            // Fires after the field is updated, so a listener calling getAlignment sees the new
            // value.
            if (alignmentListener != null) {
                alignmentListener.onAlignmentChanged(alignment);
            }
        }
    };
    private AlignmentChangedListener alignmentListener;

    public AlignmentSwitch(Context context) {
        super(context);
        this.rightEnabled = true;
        this.middleEnabled = true;
        updateSegments(rightEnabled, middleEnabled);
    }

    public AlignmentSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attributes default to true, so a view declared without them shows all three
        // segments.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleable.alignmentSwitch, 0, 0);
        try {
            this.rightEnabled = array.getBoolean(Styleable.alignmentSwitchRightEnabled, true);
            this.middleEnabled = array.getBoolean(Styleable.alignmentSwitchMiddleEnabled, true);
        } finally {
            array.recycle();
        }
        updateSegments(rightEnabled, middleEnabled);
    }

    /**
     * Picks one of four icon sets: both flags give left, middle, right; either flag alone adds
     * just that icon after left; neither leaves left only.
     */
    private void updateSegments(boolean rightEnabled, boolean middleEnabled) {
        if (rightEnabled && middleEnabled) {
            setImageResources(new int[] {Drawables.alignLeft, Drawables.alignMiddle, Drawables.alignRight});
        } else if (middleEnabled) {
            setImageResources(new int[] {Drawables.alignLeft, Drawables.alignMiddle});
        } else if (rightEnabled) {
            setImageResources(new int[] {Drawables.alignLeft, Drawables.alignRight});
        } else {
            setImageResources(new int[] {Drawables.alignLeft});
        }
        setOnSelectionChangedListener(selectionListener2);
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Stores the alignment even when its segment is absent; e.g. MIDDLE with middleEnabled false
     * changes getAlignment but keeps the current selection.
     */
    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        switch (alignment) {
            case LEFT:
                setSelectedIndex(0);
                break;
            case MIDDLE:
                if (middleEnabled) {
                    setSelectedIndex(1);
                }
                break;
            case RIGHT:
                if (rightEnabled) {
                    // Right sits at index 2 only when the middle segment precedes it; otherwise it
                    // is second, at index 1.
                    if (middleEnabled) {
                        setSelectedIndex(2);
                    } else {
                        setSelectedIndex(1);
                    }
                }
                break;
        }
    }

    public void setOnAlignmentChangedListener(AlignmentChangedListener listener) {
        this.alignmentListener = listener;
    }

}
