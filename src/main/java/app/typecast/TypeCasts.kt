package app.typecast

import kotlin.reflect.KClass

/**
 * Casts [value] to the type T represented by this class.
 *
 * @throws ClassCastException if the value cannot be cast to the specified type T.
 */
public fun <T : Any> KClass<T>.cast(value: Any?): T {
    // isInstance is false for null, so a null value always throws here.
    if (isInstance(value)) {
        @Suppress("UNCHECKED_CAST")
        return value as T
    } else {
        throw ClassCastException("Value cannot be cast to $qualifiedName")
    }
}
