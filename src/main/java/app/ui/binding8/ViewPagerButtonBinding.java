/*
 * Binds a ConstraintLayout-rooted layout containing a barrier, a group, a button, a text view and
 * a ViewPager2. inflate creates the layout and passes the root to bind. bind resolves all five by
 * id in order and returns a holder of final fields. It throws with the name of the first id it
 * cannot find.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ViewPagerButtonBinding {
    private final ConstraintLayout rootView;
    /**
     * Barrier and Group are constraint helpers, yet bind requires them like any other child, so a
     * layout without them fails to bind.
     */
    public final Barrier barrier;
    public final Group group;
    public final ZenbefenMaterialButton button;
    public final TextView textView;
    public final ViewPager2 pager;

    private ViewPagerButtonBinding(ConstraintLayout rootView, Barrier barrier, Group group, ZenbefenMaterialButton button, TextView textView, ViewPager2 pager) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.group = group;
        this.button = button;
        this.textView = textView;
        this.pager = pager;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Order of lookups is barrier, group, button, textView, pager, and id is overwritten before
     * each. A missing button, for example, leaves id equal to ViewIds.button at the throw, and
     * textView and pager are not searched for.
     */
    public static ViewPagerButtonBinding bind(View view) {
        String resourceName;
        int id = ViewIds.barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
        if (barrier != null) {
            id = ViewIds.group;
            Group group = (Group) ViewBindings.findChildViewById(view, id);
            if (group != null) {
                id = ViewIds.button;
                ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(view, id);
                if (button != null) {
                    id = ViewIds.textView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        id = ViewIds.pager;
                        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                        if (pager == null) {
                            resourceName = view.getResources().getResourceName(id);
                        }
                        else {
                            // Reached only with all five children found; the root cast throws
                            // ClassCastException if the view is not a ConstraintLayout.
                            return new ViewPagerButtonBinding((ConstraintLayout) view, barrier, group, button, textView, pager);
                        }
                    }
                    else {
                        resourceName = view.getResources().getResourceName(id);
                    }
                }
                else {
                    resourceName = view.getResources().getResourceName(id);
                }
            }
            else {
                resourceName = view.getResources().getResourceName(id);
            }
        }
        else {
            resourceName = view.getResources().getResourceName(id);
        }
        // Each failing branch stored the resource name of its id, so this message names only the
        // first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ViewPagerButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so bind gets its root; parent must be non-null when
        // attachToParent asks for addView.
        View view = inflater.inflate(ValueIds.viewPagerButton, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return ViewPagerButtonBinding.bind(view);
    }
}
