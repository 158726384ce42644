/*
 * View binding for a card layout. inflate builds the view without attaching it, optionally adds it
 * to the parent, and then calls bind. bind looks up the title, primaryText, subtitle and footer
 * IDs among the root's descendants, in that order, and stores the views in public fields. The
 * first lookup that returns null ends binding with a NullPointerException naming that ID's
 * resource.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class CardBinding {
    public final TextView footerText;
    private final ZenbefenCardLayout card;
    public final ZenbefenMaterialTextView primaryText;
    /**
     * Holds the view found by ID subtitle.
     */
    public final TextView eventDescription;
    /**
     * Holds the view found by ID title.
     */
    public final TextView eventTitle;

    private CardBinding(ZenbefenCardLayout card, TextView title, ZenbefenMaterialTextView primaryText, TextView secondaryText, TextView footerText) {
        this.card = card;
        this.eventTitle = title;
        this.primaryText = primaryText;
        this.eventDescription = secondaryText;
        this.footerText = footerText;
    }

    public static CardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passing root with attachToRoot false lets root supply layout params while leaving
        // attachment to the next step. root may be null only when attachToRoot is false, since
        // addView is called on it.
        View view = inflater.inflate(ValueIds.cardLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static CardBinding bind(View rootView) {
        // i always holds the ID of the lookup in progress, so on failure it names the missing
        // view.
        int i = ViewIds.title;
        TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            i = ViewIds.primaryText;
            ZenbefenMaterialTextView zenbefenMaterialTextView = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (zenbefenMaterialTextView != null) {
                i = ViewIds.subtitle;
                TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (textView2 != null) {
                    i = ViewIds.footer;
                    TextView textView3 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (textView3 != null) {
                        // The root itself must be a ZenbefenCardLayout; any other type throws
                        // ClassCastException.
                        return new CardBinding((ZenbefenCardLayout) rootView, textView, zenbefenMaterialTextView, textView2, textView3);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ZenbefenCardLayout getRoot() {
        return this.card;
    }
}
