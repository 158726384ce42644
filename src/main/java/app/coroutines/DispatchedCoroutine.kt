package app.coroutines

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class DispatchedCoroutine<in T>(
    context: mg.g_2,
    @JvmField val delegate: mg.d_2<T>
) : Fg.a_2<T>(context, true, true), CoroutineStackFrame {

    final override fun o0(): Boolean = true

    /**
     * The delegate is the caller frame only when it is itself a stack frame; otherwise the frame
     * chain ends here.
     */
    final override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    // Resumes through the intercepted continuation
    override fun E(state: Any?) {
        resumeCancellableWith(ng.b_2.c(delegate), Fg.D_2.a(state, delegate))
    }

    // Resumes the continuation directly
    override fun O0(state: Any?) {
        delegate.resumeWith(Fg.D_2.a(state, delegate))
    }
}
