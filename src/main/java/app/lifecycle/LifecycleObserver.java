package app.lifecycle;

/**
 * Adds no methods beyond StateListener.
 */
public interface LifecycleObserver extends StateListener {
}
