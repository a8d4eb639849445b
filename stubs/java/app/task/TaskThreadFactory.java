// Stand-in for the library type androidx.arch.core.executor.DefaultTaskExecutor's thread factory, so the
// library-mirroring app/task/TaskExecutor.java (unused by the app) compiles.
package app.task;

import java.util.concurrent.ThreadFactory;

public final class TaskThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r);
    }
}
