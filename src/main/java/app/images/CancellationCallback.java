/*
 * Bridges an asynchronous HTTP call to a suspended coroutine. As the call's callback, it resumes
 * the continuation with the response on success, or with the IOException on failure. Used as a
 * one-argument function, it cancels the call instead. A failure arriving after the call was
 * cancelled leaves the continuation untouched.
 */
package app.images;

import coroutines.CancellableContinuation;

import http.Call;
import http.Callback;
import cc.zenbefen.client.protocol.Response;

import runtime.Result;
import runtime.ResultKt;
import runtime.Unit;

import continuations.Continuation;

import functions.Function1;

import java.io.IOException;

final class CancellationCallback
    implements
    Callback,
    Function1 {

    private final Call call;

    private final CancellableContinuation continuation;

    public CancellationCallback(final Call call, final CancellableContinuation cancellableContinuation) {
        this.call = call;
        this.continuation = cancellableContinuation;
    }

    /**
     * The cause is not used, and any error thrown while cancelling is swallowed so cancellation
     * itself never fails.
     */
    public void cancelCall(final Throwable t) {
        try {
            this.call.cancel();
        } catch (final Throwable ignored) {
        }
    }

    @Override
    public Object invoke(final Object o) {
        this.cancelCall((Throwable) o);
        return Unit.INSTANCE;
    }

    @Override
    public void onFailure(final Call call, final IOException ex) {
        // Once the call is cancelled, the failure is dropped rather than passed to the
        // continuation.
        if (!call.isCanceled()) {
            Continuation continuation = this.continuation;
            final Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.of(ResultKt.createFailure(ex)));
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        CancellableContinuation continuation = this.continuation;
        // Every response reaching here resumes the continuation as a success, whatever it
        // contains.
        continuation.resumeWith(Result.of(response));
    }
}
