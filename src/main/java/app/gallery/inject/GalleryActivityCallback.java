/*
 * Single-method callback that receives a GalleryActivity.
 */
package app.gallery.inject;

import cc.zenbefen.gallery.activity.GalleryActivity;

public interface GalleryActivityCallback {
    void onGalleryReady(GalleryActivity activity);
}
