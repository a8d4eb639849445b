// Stand-in for the library type AppMeasurementSdk interface, so the library-mirroring app/delegate files
// (BaseSession, DelegatingSession; unused by the app) compile unchanged.
package app.core;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface SessionSource {
    String getSessionId();
    String getToken();
    void setKey(String key);
    Map getUserProperties(String namespace, String name, boolean enabled);
    void clearUserProperty(String key);
    int getMaxCount(String key);
    String getScreenName();
    void setDefaults(Bundle defaults);
    void logEvent(String namespace, String origin, Bundle params);
    void clearEvents(String namespace, String origin, Bundle params);
    long getTimestamp();
    String getOrigin();
    List getEvents(String origin, String path);
}
