package app.concurrent;

import Fg.F_2;

import java.util.concurrent.Executor;

public interface TaskExecutors {

    Executor getMainExecutor();

    /**
     * @return scope with serial execution
     */
    F_2 getScope();

    /**
     * Implementations may narrow this return type, as MainTaskExecutors does with u_2.
     */
    SerialTaskExecutor getDispatcher();

    void post(Runnable runnable);
}
