/*
 * Reads a Parcelable, a Parcelable list or a Serializable from a Bundle through one call that
 * works on any API level. From API 33 the class-checked getters are used; below it the untyped
 * getters are used and the class argument is ignored.
 */
package app.util2;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BundleCompat {
    public static Parcelable getParcelableCompat(Bundle bundle, String str, Class cls) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Parcelable) bundle.getParcelable(str, cls) : bundle.getParcelable(str);
    }

    public static ArrayList getParcelableArrayListCompat(Bundle bundle, String str, Class cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getParcelableArrayList(str, cls);
        }
        return bundle.getParcelableArrayList(str);
    }

    public static Serializable getSerializableCompat(Bundle bundle, String key, Class cls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(key, cls);
        }
        Serializable serializable = bundle.getSerializable(key);
        return serializable == null ? null : serializable;
    }
}
