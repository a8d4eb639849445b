package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Adds no methods beyond LifecycleListener.
 */
public interface LifecycleObserver extends LifecycleListener {
}
