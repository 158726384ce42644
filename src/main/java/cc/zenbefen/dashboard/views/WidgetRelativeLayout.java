/*
 * Relative layout that draws its children through a gray-scale helper and saves and restores its
 * children's view state itself. The framework's per-child dispatch is cut down to this view alone.
 * The children's states are collected into a SparseArray stored in this layout's own SavedState,
 * so they are kept apart from the window's shared container. Children with the same ids in two
 * instances of this layout therefore do not overwrite each other.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import helpers.GrayScaleLayout;

/**
 * RelativeLayout that saves and restores the states of its children as part of its own state.
 *
 */
public class WidgetRelativeLayout extends RelativeLayout implements GrayScaleLayout {

    /**
     * Set to gray scale through setGrayScale; wraps every child draw pass.
     */
    private GrayScaleHelper grayScaleHelper;

    public WidgetRelativeLayout(Context context) {
        super(context);
        grayScaleHelper = new GrayScaleHelper();
    }

    public WidgetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        grayScaleHelper = new GrayScaleHelper();
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // The helper works on the canvas just before and just after the children are drawn.
        grayScaleHelper.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        grayScaleHelper.afterDispatchDraw(canvas);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view is thawed here; its children are restored from the saved array in
        // onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes to the parent unchanged, and the children are left as they
        // are.
        if (state instanceof SavedState) {
            SavedState viewState = (SavedState) state;
            super.onRestoreInstanceState(viewState.getSuperState());

            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each child restores from the array under its own id; as with saveHierarchyState,
                // children without an id are skipped.
                getChildAt(i).restoreHierarchyState(viewState.childStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        SavedState viewState = new SavedState(parcelable);

        // A fresh array is used on each save, so only the current children's states are stored.
        viewState.childStates = new SparseArray();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).saveHierarchyState(viewState.childStates);
        }

        return viewState;
    }

    @Override
    public void setGrayScale(boolean enabled) {
        grayScaleHelper.setGrayScale(enabled);
    }

    static class SavedState extends BaseSavedState {

        /**
         * States of all descendants, keyed by their view ids.
         */
        SparseArray childStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);

            // The loader is used to rebuild the children's Parcelable states; the one-argument
            // creator passes this layout's class loader.
            this.childStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // Written after the parent's state and read back in the same order in the parcel
            // constructor.
            out.writeSparseArray(this.childStates);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, WidgetRelativeLayout.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
