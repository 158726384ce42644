/*
 * Image sources; URL is the default and ordinals are parcelled.
 */
package com.zenbefen.android.model.widget.displays.image;

public enum ImageSource {
    URL, ALBUM, PREDEFINED
}
