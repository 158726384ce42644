/*
 * Adapts a plain lambda into a Cancelable, invoking it on each cancel.
 */
package async

class FunctionCancelable(private val cancellation: () -> Unit) : Cancelable {

    override fun cancel() {
        cancellation()
    }

}
