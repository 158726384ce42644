/*
 * Where the image widget's pictures come from; URL is its default.
 */
package cc.zenbefen.model.core.widget.displays.image;

public enum ImageSource {
    URL, ALBUM, PREDEFINED
}
