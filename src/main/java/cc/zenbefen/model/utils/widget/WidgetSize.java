/*
 * Describes a widget's default, maximum and minimum sizes, with the limits falling back to the
 * default size. From these limits it decides which axes may be resized.
 */
package cc.zenbefen.model.utils.widget;

public interface WidgetSize {

    Size getDefaultSize();

    default Size getMaxSize() {
        return getDefaultSize();
    }

    default Size getMinSize() {
        return getDefaultSize();
    }

    /**
     * An axis is resizable when its min and max differ, or when the start value falls outside that
     * range. Vertical compares startW with the heights; horizontal compares startH with the
     * widths.
     */
    default ResizeSupport getResizeSupport(int startH, int startW) {
        Size minSize = getMinSize();
        Size maxSize = getMaxSize();
        boolean supportVertical = minSize.getHeight() != maxSize.getHeight()
                || startW < minSize.getHeight() || startW > maxSize.getHeight();

        boolean supportHorizontal = minSize.getWidth() != maxSize.getWidth()
                || startH < minSize.getWidth() || startH > maxSize.getWidth();

        if (supportHorizontal && supportVertical) {
            return ResizeSupport.BOTH;
        }

        if (supportVertical) {
            return ResizeSupport.VERTICAL;
        } else if (supportHorizontal) {
            return ResizeSupport.HORIZONTAL;
        } else {
            return ResizeSupport.NONE;
        }
    }
}
