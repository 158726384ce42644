/*
 * Small extensions for Android containers and lookups: typed reads from Bundle and Intent that
 * choose an API by SDK level, a check that an intent can be resolved, null-or-empty checks for
 * sparse and primitive arrays, a map-to-Bundle converter and two numeric helpers. The functions
 * are independent, keep no state and need no call order.
 */
package app.util2

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.ArrayMap
import android.util.SparseArray
import android.util.SparseIntArray
import java.io.Serializable
import kotlin.math.abs

@Suppress("NOTHING_TO_INLINE")
inline fun <K, V> arrayMapOf(vararg pairs: Pair<K, V>): ArrayMap<K, V> {
    val map: ArrayMap<K, V>
    if (pairs.isNotEmpty()) {
        map = ArrayMap()
        for (pair in pairs) {
            map[pair.first] = pair.second
        }
    } else {
        map = ArrayMap()
    }
    return map
}

/**
 * Delegates to BundleCompat in this package, and the unchecked cast only restores the static type
 * T?; the list and Serializable readers below work the same way.
 */
fun <T : Parcelable> Bundle.getParcelableFromBundle(key: String, clazz: Class<T>): T? {
    @Suppress("UNCHECKED_CAST")
    return BundleCompat.getParcelableCompat(this, key, clazz) as T?
}

fun <T : Parcelable> Bundle.getArrayListFromBundle(key: String, clazz: Class<T>): ArrayList<T>? {
    @Suppress("UNCHECKED_CAST")
    return BundleCompat.getParcelableArrayListCompat(this, key, clazz) as ArrayList<T>?
}

fun <T : Parcelable> Intent.getParcelableFromIntent(key: String, clazz: Class<T>): T? {
    // The class-checked overload exists from API 33; older releases use the deprecated untyped
    // call, and clazz is not used on that path.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra(key)
    }
}

fun <T : Serializable> Bundle.getSerializableFromBundle(key: String, clazz: Class<T>): T? {
    @Suppress("UNCHECKED_CAST")
    return BundleCompat.getSerializableCompat(this, key, clazz) as T?
}

fun PackageManager.canResolveIntent(intent: Intent): Boolean {
    // Only the flag argument changes by API level: from 33 it is wrapped in ResolveInfoFlags, from
    // 23 to 32 MATCH_ALL is passed, and before 23 no flags are passed. A single matching activity
    // is enough to return true.
    val list: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0x20000L))
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        @Suppress("DEPRECATION")
        queryIntentActivities(intent, PackageManager.MATCH_ALL)
    } else {
        @Suppress("DEPRECATION")
        queryIntentActivities(intent, 0)
    }
    return list.isNotEmpty()
}

inline fun SparseArray<*>.isNotEmptySparseArray(): Boolean {
    return size() != 0
}

inline fun SparseArray<*>?.isNullOrEmptySparseArray(): Boolean {
    return this == null || size() == 0
}

inline fun IntArray?.isNullOrEmptyIntArray(): Boolean {
    return this == null || size == 0
}

inline fun LongArray?.isNullOrEmptyLongArray(): Boolean {
    return this == null || size == 0
}

// Removes the key if present and reports whether it was there.
inline fun SparseIntArray.removeKeyFromSparseIntArray(indexToRemove: Int): Boolean {
    // indexOfKey returns a negative value when the key is absent (-1 for an empty array), so only
    // a non-negative index is removed.
    val finalIndex: Int = indexOfKey(indexToRemove)

    if (finalIndex >= 0) {
        removeAt(finalIndex)
        return true
    }

    return false
}

/**
 * Null values are stored as null string entries, and entries are put in the map's iteration order.
 */
fun Map<String, String?>.toBundle(): Bundle {
    val bundle: Bundle = Bundle()

    forEach { pair ->
        bundle.putString(pair.key, pair.value)
    }

    return bundle
}

@OptIn(ExperimentalStdlibApi::class)
fun Int.toHashedHex(): String {
    // toHexString writes all eight lowercase digits of the two's complement value, so 255 becomes
    // "#000000ff" and -1 becomes "#ffffffff".
    return "#${this.toHexString()}"
}

/**
 * The % operator keeps the dividend's sign, hence abs: -2.5 % 1 gives -0.5 and fails. Only
 * remainders below 0.00001 count, so 2.999999, with remainder 0.999999, is not whole.
 */
fun Double.isWholeNumber() = abs(this % 1) < 0.00001
