/*
 * Gives subclasses a search helper that seeds a Promise with arg, hands it to searchCall, then
 * returns it.
 */
package app.search2

import async.CancellablePromise
import async.Promise

abstract class AbstractSearcher {

    protected fun <T> search(arg: T, searchCall: (Promise<T>) -> Unit): CancellablePromise<T> {
        val promise = Promise<T>()
        promise.setValue(arg)
        searchCall(promise)
        return promise
    }
}
