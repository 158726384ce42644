/*
 * Saved view state that carries a map of named Bundles alongside the parent's saved state.
 * writeToParcel writes the parent state, then the entry count, the key array and the Bundle array.
 * The private Parcel constructor reads them back in the same order and rebuilds the map, so both
 * sides must change together. CREATOR routes both parcel entry points to that constructor.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * A raw map: writeToParcel casts each key to String and each value to Bundle, so any other
     * type throws ClassCastException when the state is parceled.
     */
    public final SimpleArrayMap states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int size = this.states.size();
        dest.writeInt(size);
        // Parallel arrays keep index i of each array for the same entry. An empty map writes a
        // zero count and two empty arrays.
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        for (int i = 0; i < size; ++i) {
            keys[i] = (String) this.states.keyAt(i);
            states[i] = (Bundle) this.states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = 
        new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader classLoader) {
            return new ExtendableSavedState(in, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    private ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        int size = source.readInt();
        String[] keys = new String[size];
        // Both reads fill arrays of the given size, so the count read first must match the lengths
        // that were written.
        source.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap(size);
        for (int i = 0; i < size; ++i) {
            this.states.put(keys[i], states[i]);
        }
    }
}
