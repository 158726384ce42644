/*
 * Binds a label, a linear progress indicator and a status text view that a layout adds to an
 * existing parent. inflate attaches them, and bind finds each by ID under the parent. All three
 * are required, and lookups run in that order, stopping at the first missing view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ProgressTextBinding {
    public final LinearProgressIndicator progressIndicator;
    private final View rootView;
    public final TextView statusText;
    public final ZenbefenMaterialTextView titleText;

    private ProgressTextBinding(View rootView, ZenbefenMaterialTextView titleText, LinearProgressIndicator progressIndicator, TextView statusText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.progressIndicator = progressIndicator;
        this.statusText = statusText;
    }

    public static ProgressTextBinding bind(View rootView) {
        // On failure the IDs cascade outward: a missing subtitle gives i2 = i3 then i = i2, and a
        // missing progress view gives i = i2. A missing label leaves i unchanged, so the exception
        // names the first view not found.
        int i = ViewIds.label;
        ZenbefenMaterialTextView zenbefenMaterialTextView = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, i);
        if (zenbefenMaterialTextView != null) {
            int i2 = ViewIds.progress;
            LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, i2);
            if (progressIndicator != null) {
                int i3 = ViewIds.subtitle;
                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, i3);
                if (statusText != null) {
                    return new ProgressTextBinding(rootView, zenbefenMaterialTextView, progressIndicator, statusText);
                }
                i2 = i3;
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static ProgressTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // parent is the attach root here, which is why bind receives parent rather than an
            // inflated child.
            inflater.inflate(LayoutIds.progressText, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
