/*
 * Supplies a new, empty, mutable ArrayList each time it is invoked.
 */
package cc.zenbefen.constructor.viewmodel

internal object ListFactory : Function0<ArrayList<Any?>> {
    override fun invoke(): ArrayList<Any?> {
        return ArrayList()
    }
}
