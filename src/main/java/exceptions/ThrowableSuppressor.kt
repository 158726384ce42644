/*
 * Attaches suppressed throwables by finding Throwable.addSuppressed through reflection once, when
 * the nested object is first used, then invoking it.
 */
package exceptions

import util.random.Random2
import util.random.RandomImpl
import java.lang.reflect.Method

/**
 * Platform helpers: attaches suppressed [Throwable] instances to a [Throwable]
 * through reflection and provides a default random source.
 */
public abstract class ThrowableSuppressor {
    public open fun addSuppressed(
        cause: Throwable,
        exception: Throwable,
    ) {
        // When the method was not found, this does nothing and the exception is not attached.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    public open fun newSuppressionStrategy(): Random2 = RandomImpl()

    private object SuppressionMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod =
                methods.find {
                    // Requiring a single Throwable parameter selects that exact overload.
                    it.name == "addSuppressed" &&
                        it.parameterTypes.singleOrNull() == Throwable::class.java
                }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
