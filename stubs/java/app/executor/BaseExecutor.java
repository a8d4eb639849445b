// Stand-in for the library type androidx.arch.core.executor.TaskExecutor, so the library-mirroring
// app/task/TaskExecutor.java (unused by the app) compiles.
package app.executor;

public class BaseExecutor {
}
