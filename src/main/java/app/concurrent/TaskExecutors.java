package app.concurrent;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskExecutors {

    Executor getMainExecutor();

    /**
     * @return scope with serial execution
     */
    CoroutineDispatcher getScope();

    /**
     * Implementations may narrow this return type, as MainTaskExecutors does with SerialExecutorImpl.
     */
    SerialExecutor getDispatcher();

    void post(Runnable runnable);
}
