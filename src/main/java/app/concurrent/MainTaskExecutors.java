/*
 * Offers a main-thread executor that posts each Runnable to a Handler on the main Looper, and a
 * serial queue wrapping the Executor given to the constructor. getDispatcher, post and the
 * coroutine dispatcher from getScope all feed that one queue, so their tasks run in order, one at
 * a time, on the wrapped executor.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutorImpl;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class MainTaskExecutors implements TaskExecutors {

    //on UI
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    private final SerialExecutorImpl serialExecutor;
    private final CoroutineDispatcher scope;

    public MainTaskExecutors(Executor executor) {
        this.serialExecutor = new SerialExecutorImpl(executor);
        // The scope is built over the same SerialExecutorImpl instance that getDispatcher returns.
        this.scope = ExecutorsKt.from(serialExecutor);
    }


    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public CoroutineDispatcher getScope() {
        return scope;
    }

    @Override
    public void post(Runnable runnable) {
        // Goes to the serial queue, not the main Handler; use getMainExecutor for UI work.
        getDispatcher().execute(runnable);
    }

    @Override
    public SerialExecutorImpl getDispatcher() {
        return serialExecutor;
    }
}
