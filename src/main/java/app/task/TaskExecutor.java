/*
 * Provides one shared TaskExecutor, built lazily on the first call to getInstance. Double-checked
 * locking on the class is used: the volatile field lets later calls return without locking. The
 * second null check inside the block stops two racing threads from each building an instance.
 */
package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.executor.BaseExecutor;

public final class TaskExecutor extends BaseExecutor {

    public static volatile TaskExecutor instance;
    public Object lock;
    /** The delegate's pool for disk work. */
    public ExecutorService diskIO;

    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                TaskExecutor executor = new TaskExecutor();
                // Two objects are built. The returned one keeps diskIO null and holds the second
                // in its lock field. Only the second gets a pool of four threads made by
                // TaskThreadFactory.
                TaskExecutor delegate = new TaskExecutor();
                delegate.lock = new Object();
                delegate.diskIO = Executors.newFixedThreadPool(4, new TaskThreadFactory());
                executor.lock = delegate;
                instance = executor;
            }
        }
        return instance;
    }
}
