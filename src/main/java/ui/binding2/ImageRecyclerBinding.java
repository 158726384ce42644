/*
 * Holds typed references to a layout whose linear root contains an image view and a recycler list.
 * inflate builds it from LayoutResources2.imageRecycler and passes it to bind, which looks up both
 * children and throws with the missing id when either is absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

public final class ImageRecyclerBinding{
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;

    private ImageRecyclerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull RecyclerView recyclerView) {
        // root is declared at the end of the class; it and the two public fields are all set here.
        this.root = rootView;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageRecyclerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; a true attachToParent needs a non-null parent
        // for addView.
        View inflate = layoutInflater.inflate(LayoutResources2.imageRecycler, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ImageRecyclerBinding bind(@NonNull View view) {
        int id;
        id = ViewIdResources.imageView;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            // The recycler view is found by the itemList id, and id is updated first so a failure
            // reports it.
            id = ViewIdResources.itemList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if(recyclerView != null){
                // The root is cast to LinearLayout only here, after both children were found.
                return new ImageRecyclerBinding((LinearLayout) view, imageView, recyclerView);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    private final LinearLayout root;
}
