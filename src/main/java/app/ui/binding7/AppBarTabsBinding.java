/*
 * Wraps the app-bar-with-tabs layout. inflate builds the view tree from LayoutIds.appBarTabs,
 * optionally adds it to a parent, then hands it to bind. bind looks up four required children by
 * id and casts the root itself to CoordinatorLayout. The result exposes each view as a final
 * field, so callers reach them without further lookups. A missing child aborts binding with a
 * NullPointerException naming the first id not found.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout;
import cc.zenbefen.theme.header.SimpleAppBarLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * App bar with tab layout, content layout and fragment container
 */
public final class AppBarTabsBinding {

    /**
     * Same object as coordinator; bind passes the cast root for both.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final ZenbefenAppBarTabLayout tabLayout;

    private AppBarTabsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull SimpleAppBarLayout appBar,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull ConstraintLayout content,
            @NonNull CoordinatorLayout coordinator,
            @NonNull ZenbefenAppBarTabLayout tabLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.fragmentContainer = fragmentContainer;
        this.content = content;
        this.coordinator = coordinator;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AppBarTabsBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so the error below can name the missing view.
        int id;
        // Any failed lookup breaks out of this block to the throw below, so the constructor runs
        // only when every child was found. Lookups run in the order written, appBar first, and the
        // first miss is the one reported.
        missingId:
        {
            id = ViewIds.appBar;
            SimpleAppBarLayout appBar = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.fragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ViewIds.tabsContent;
            ConstraintLayout content = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // Cast rather than looked up, since the root is itself the coordinator. A root of
            // another type throws ClassCastException here, but only once the three lookups above
            // have succeeded.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = ViewIds.tabLayout;
            ZenbefenAppBarTabLayout tabLayout = (ZenbefenAppBarTabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            return new AppBarTabsBinding(coordinator, appBar, fragmentContainer,
                    content, coordinator, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppBarTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToParent false lets the parent's layout params apply
        // without adding the view, and keeps the layout root as the returned view for bind. A true
        // flag then needs a non-null parent for addView.
        View root = inflater.inflate(LayoutIds.appBarTabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
