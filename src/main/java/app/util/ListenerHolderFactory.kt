/*
 * Creates a fresh ListUtils instance on every invoke.
 */
package app.util

internal object ListenerHolderFactory : Function0<ListUtils> {
    override fun invoke(): ListUtils {
        return ListUtils()
    }
}
