package app.concurrent;

import Fg.F_2;
import Fg.j0_2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import l2.u_2;

public class MainTaskExecutors implements TaskExecutors {

    //on UI
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts to the main looper, so a task runs later on the UI thread, even when it is submitted
     * from the UI thread.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    private final u_2 serialExecutor;
    private final F_2 scope;

    public MainTaskExecutors(Executor executor) {
        this.serialExecutor = new u_2(executor);
        // The scope is built over the same u_2 instance that getDispatcher returns.
        this.scope = j0_2.a(serialExecutor);
    }


    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public F_2 getScope() {
        return scope;
    }

    @Override
    public void post(Runnable runnable) {
        TaskExecutorsDefaults.post(this, runnable);
    }

    @Override
    public u_2 getDispatcher() {
        return serialExecutor;
    }
}
