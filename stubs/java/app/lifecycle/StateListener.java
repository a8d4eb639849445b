// Stand-in for the library type com.bumptech.glide.manager.LifecycleListener, so the library-mirroring
// app/lifecycle/LifecycleObserver.java and ObserverRegistry.java (unused by the app) compile unchanged.
package app.lifecycle;

public interface StateListener {
    void onCreate();
    void onStart();
    void onDestroy();
}
