// Stand-in for the library type com.bumptech.glide.manager.Lifecycle, so the library-mirroring
// app/lifecycle/ObserverRegistry.java (unused by the app) compiles unchanged.
package app.lifecycle;

public interface LineReader {
    void addObserver(StateListener observer);
    void removeObserver(StateListener observer);
}
